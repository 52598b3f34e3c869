/*
 * Gson target for the keys "imagen", "insertado" and "rutaImagen". The accessors pass values
 * through unchanged.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsertMessageImageResponse {

    @SerializedName("imagen")
    @Expose
    private String imagen;
    /**
     * A boxed Boolean: JSON true or false maps directly, and an absent key leaves null, which
     * throws if unboxed. Under Gson's default handling a JSON number such as 1 makes parsing fail,
     * and the string "1" becomes false.
     */
    @SerializedName("insertado")
    @Expose
    private Boolean insertado;
    @SerializedName("rutaImagen")
    @Expose
    private String rutaImagen;

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public Boolean getInsertado() {
        return insertado;
    }

    public void setInsertado(Boolean insertado) {
        this.insertado = insertado;
    }

    public String getRutaImagen() {
        return rutaImagen;
    }

    public void setRutaImagen(String rutaImagen) {
        this.rutaImagen = rutaImagen;
    }

}
