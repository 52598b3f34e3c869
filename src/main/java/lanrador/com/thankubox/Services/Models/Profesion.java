/*
 * Gson model of a profession. It holds the id that getProfesionId returns and the nombre that
 * toString returns for display.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profesion {

    @SerializedName("profesion_id")
    @Expose
    private String profesionId;

    @SerializedName("nombre")
    @Expose
    private String nombre;

    public String getProfesionId() {
        return profesionId;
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
