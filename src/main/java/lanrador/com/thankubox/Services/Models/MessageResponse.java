/*
 * Gson model of an answer carrying one text, read from mensaje into message.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageResponse {

    @SerializedName("mensaje")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
