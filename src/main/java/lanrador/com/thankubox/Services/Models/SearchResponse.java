/*
 * Gson model of a search answer: the matching venues, read from the JSON array locales.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResponse {

    @SerializedName("locales")
    @Expose
    private List<Locale> locales;

    public List<Locale> getLocales() {
        return locales;
    }
}
