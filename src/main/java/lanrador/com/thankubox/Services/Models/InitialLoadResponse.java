/*
 * Gson model of the initial load: four lists read from lenguajes, paises, profesiones and locales.
 * Any list missing from the JSON stays null.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitialLoadResponse {

    @SerializedName("lenguajes")
    @Expose
    private List<Lenguaje> lenguajes;

    @SerializedName("paises")
    @Expose
    private List<Pais> paises;

    @SerializedName("profesiones")
    @Expose
    private List<Profesion> profesiones;

    /**
     * Venues use the same Locale model as the favourites and search answers.
     */
    @SerializedName("locales")
    @Expose
    private List<Locale> locales;

    public List<Lenguaje> getLenguajes() {
        return lenguajes;
    }

    public List<Pais> getPaises() {
        return paises;
    }

    public List<Profesion> getProfesiones() {
        return profesiones;
    }

    public List<Locale> getLocales() {
        return locales;
    }
}
