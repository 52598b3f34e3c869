/*
 * Receives a JSON response with the keys "ruta_absoluta", "imagen" and "calificacion". Each
 * accessor just reads or writes its field.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageResponse {

    /**
     * Declared int, so Gson accepts a JSON number or a numeric string such as "3". A non-numeric
     * string makes parsing throw, and an absent key leaves 0.
     */
    @Expose
    @SerializedName("ruta_absoluta")
    private int absolute_route;

    @Expose
    @SerializedName("imagen")
    private String image;

    @Expose
    @SerializedName("calificacion")
    private int calificacion;


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAbsolute_route() {
        return absolute_route;
    }

    public void setAbsolute_route(int absolute_route) {
        this.absolute_route = absolute_route;
    }

    public int getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(int calificacion) {
        this.calificacion = calificacion;
    }
}
