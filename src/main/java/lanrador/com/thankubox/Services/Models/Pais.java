/*
 * Gson model of a country. It holds the id that getPaisId returns and the nombre that toString
 * returns for display.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pais {

    @SerializedName("pais_id")
    @Expose
    private String paisId;

    @SerializedName("nombre")
    @Expose
    private String nombre;

    public String getPaisId() {
        return paisId;
    }

    /**
     * The spinners show each entry through toString.
     */
    @Override
    public String toString() {
        // Returns null when the JSON has no nombre.
        return nombre;
    }
}
