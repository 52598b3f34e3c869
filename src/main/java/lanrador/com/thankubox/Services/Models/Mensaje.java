/*
 * Holds one message record from a JSON response, with Gson mapping each @SerializedName key onto
 * its field. The class does no validation, and the accessors pass values through unchanged.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mensaje {

    @SerializedName("conversacion_mensaje_id")
    @Expose
    private Integer conversacionMensajeId;
    /**
     * Uses the same JSON key and type as the conversation id in ChatConversation, so the two can
     * be compared. Compare the boxed Integers with equals: == only holds reliably for small cached
     * values, for example it works for 100 but not for 1000.
     */
    @SerializedName("conversacion_id")
    @Expose
    private Integer conversacionId;
    @SerializedName("mensaje")
    @Expose
    private String mensaje;
    /**
     * A String, so a JSON boolean or number is turned into its text, for example true becomes
     * "true".
     */
    @SerializedName("mensaje_es_de_user")
    @Expose
    private String mensajeEsDeUser;
    @SerializedName("tipo")
    @Expose
    private String tipo;
    @SerializedName("creado")
    @Expose
    private String creado;

    public Integer getConversacionMensajeId() {
        return conversacionMensajeId;
    }

    public void setConversacionMensajeId(Integer conversacionMensajeId) {
        this.conversacionMensajeId = conversacionMensajeId;
    }

    public Integer getConversacionId() {
        return conversacionId;
    }

    public void setConversacionId(Integer conversacionId) {
        this.conversacionId = conversacionId;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getMensajeEsDeUser() {
        return mensajeEsDeUser;
    }

    public void setMensajeEsDeUser(String mensajeEsDeUser) {
        this.mensajeEsDeUser = mensajeEsDeUser;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getCreado() {
        return creado;
    }

    public void setCreado(String creado) {
        this.creado = creado;
    }

}
