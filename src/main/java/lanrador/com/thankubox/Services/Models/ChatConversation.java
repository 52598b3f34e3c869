/*
 * Holds one conversation record read from a JSON response by Gson, with each field bound to the
 * JSON key in its @SerializedName rather than to the Java field name. The getters and setters only
 * read and write the fields, with no checks or conversions, so every value arrives exactly as Gson
 * parsed it.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatConversation {

    /**
     * A boxed Integer, so a missing or null key leaves it null instead of 0. Callers that unbox it
     * must check for null first.
     */
    @SerializedName("conversacion_id")
    @Expose
    private Integer conversacionId;
    @SerializedName("local_id")
    @Expose
    private String localId;
    @SerializedName("usuario")
    @Expose
    private Integer usuario;
    /**
     * Kept as the raw JSON text. The date format set on the Gson in RestClient applies only to
     * Date fields, so no parsing happens here.
     */
    @SerializedName("creado")
    @Expose
    private String creado;
    @SerializedName("ultimo_mensaje")
    @Expose
    private String ultimoMensaje;
    /**
     * Although it reads as a flag, this is a String. Gson turns a JSON number or boolean into its
     * text, so 1 arrives as "1" and true as "true", and any comparison must use that text.
     */
    @SerializedName("ultimo_mensaje_es_de_user")
    @Expose
    private String ultimoMensajeEsDeUser;
    @SerializedName("revisadoUser")
    @Expose
    private String revisadoUser;
    @SerializedName("tipo")
    @Expose
    private String tipo;
    @SerializedName("nombre_local")
    @Expose
    private String nombreLocal;
    @SerializedName("ubicacion_local")
    @Expose
    private String ubicacionLocal;

    public Integer getConversacionId() {
        return conversacionId;
    }

    public void setConversacionId(Integer conversacionId) {
        this.conversacionId = conversacionId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public Integer getUsuario() {
        return usuario;
    }

    public void setUsuario(Integer usuario) {
        this.usuario = usuario;
    }

    public String getCreado() {
        return creado;
    }

    public void setCreado(String creado) {
        this.creado = creado;
    }

    public String getUltimoMensaje() {
        return ultimoMensaje;
    }

    public void setUltimoMensaje(String ultimoMensaje) {
        this.ultimoMensaje = ultimoMensaje;
    }

    public String getUltimoMensajeEsDeUser() {
        return ultimoMensajeEsDeUser;
    }

    public void setUltimoMensajeEsDeUser(String ultimoMensajeEsDeUser) {
        this.ultimoMensajeEsDeUser = ultimoMensajeEsDeUser;
    }

    public String getRevisadoUser() {
        return revisadoUser;
    }

    public void setRevisadoUser(String revisadoUser) {
        this.revisadoUser = revisadoUser;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNombreLocal() {
        return nombreLocal;
    }

    public void setNombreLocal(String nombreLocal) {
        this.nombreLocal = nombreLocal;
    }

    public String getUbicacionLocal() {
        return ubicacionLocal;
    }

    public void setUbicacionLocal(String ubicacionLocal) {
        this.ubicacionLocal = ubicacionLocal;
    }

}
