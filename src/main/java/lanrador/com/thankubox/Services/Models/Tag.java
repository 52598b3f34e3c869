/*
 * Gson model of one venue tag, read from the JSON field tag.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("tag")
    @Expose
    private String tag;

    public String getTag() {
        return tag;
    }
}
