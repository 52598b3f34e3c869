/*
 * Gson model of the log-in answer, stored under the USER setting. Screens read getUsuarioId from
 * it to identify the user in their requests.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("login")
    @Expose
    private Boolean login;

    @SerializedName("usuario_id")
    @Expose
    private Integer usuarioId;

    @SerializedName("nombre")
    @Expose
    private String nombre;

    @SerializedName("apellido")
    @Expose
    private String apellido;

    /**
     * A primitive int, so a missing rating reads as 0. The boxed login and usuarioId stay null
     * instead.
     */
    @SerializedName("rating")
    @Expose
    private int rating;

    @SerializedName("imagen")
    @Expose
    private String imagen;

    public Boolean getLogin() {
        return login;
    }

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getApellido() {
        return apellido;
    }

    public int getRating() {
        return rating;
    }

    public String getImagen() {
        return imagen;
    }
}
