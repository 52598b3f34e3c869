/*
 * Gson target for two integer values under the keys "mensajesNuevos" and "usuarioCompleto".
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MensajesNuevosResponse {

    /**
     * A boxed Integer, so an absent key gives null. Code that unboxes it, for example to test
     * whether it is greater than 0, must handle null first.
     */
    @SerializedName("mensajesNuevos")
    @Expose
    private Integer mensajesNuevos;

    @SerializedName("usuarioCompleto")
    @Expose
    private Integer usuarioCompleto;

    public Integer getMensajesNuevos() {
        return mensajesNuevos;
    }

    public void setMensajesNuevos(Integer mensajesNuevos) {
        this.mensajesNuevos = mensajesNuevos;
    }

    public Integer getUsuarioCompleto() {
        return usuarioCompleto;
    }

    public void setUsuarioCompleto(Integer usuarioCompleto) {
        this.usuarioCompleto = usuarioCompleto;
    }
}
