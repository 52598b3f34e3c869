/*
 * Gson target for an integer "insertado" and an untyped "rutaImagen".
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsertMessageResponse {

    @SerializedName("insertado")
    @Expose
    private Integer insertado;
    /**
     * Typed Object, so Gson picks the Java type from the JSON: a string gives String, a number
     * gives Double, an object gives a Map, and null gives null.
     */
    @SerializedName("rutaImagen")
    @Expose
    private Object rutaImagen;

    public Integer getInsertado() {
        return insertado;
    }

    public void setInsertado(Integer insertado) {
        this.insertado = insertado;
    }

    public Object getRutaImagen() {
        return rutaImagen;
    }

    public void setRutaImagen(Object rutaImagen) {
        this.rutaImagen = rutaImagen;
    }
}
