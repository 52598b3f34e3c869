/*
 * Gson model of a venue's location; only the city is read.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("city")
    @Expose
    private String city;

    public String getCity() {
        return city;
    }
}
