/*
 * Gson model of a venue: its id, name, location, categories, tags and satisfaction average. Only
 * promedio has a setter. CommentsActivity uses it after a rating, storing the server's new average
 * before saving the payload again.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Locale {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("location")
    @Expose
    private Location location;

    @SerializedName("categories")
    @Expose
    private List<Category> categories;

    @SerializedName("tags")
    @Expose
    private List<Tag> tags;

    /**
     * Boxed, so it stays null when the JSON has no promedio.
     */
    @SerializedName("promedio")
    @Expose
    private Double promedio;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public Double getPromedio() {
        return promedio;
    }

    public void setPromedio(Double promedio) {
        this.promedio = promedio;
    }
}
