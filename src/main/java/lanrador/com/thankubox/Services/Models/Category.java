/*
 * Gson model of one venue category, read from the JSON field name.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
