/*
 * Gson target for a response holding a "seguido" integer and a "mensaje" text. The order in which
 * the fields are declared has no effect on parsing.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetFollowResponse {
    /**
     * A primitive int, so an absent key leaves 0 rather than null.
     */
    @SerializedName("seguido")
    @Expose
    private int seguido;

    public GetFollowResponse(){}

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Expose
    @SerializedName("mensaje")
    private String message;

    public int getSeguido() {
        return seguido;
    }

    public void setSeguido(int seguido) {
        this.seguido = seguido;
    }

}
