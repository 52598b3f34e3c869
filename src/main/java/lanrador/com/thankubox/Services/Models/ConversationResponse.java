/*
 * Gson model of a conversation's messages, read from the list mensajes. The list stays null when
 * the field is absent.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationResponse {

    @SerializedName("mensajes")
    @Expose
    private List<Mensaje> mensajes;

    public List<Mensaje> getMensajes() {
        return mensajes;
    }
}
