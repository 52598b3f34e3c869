/*
 * Gson target for an integer under "mas_visto" and a text value.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MostSeenResponse {
    @Expose
    @SerializedName("mas_visto")
    private int mostSeen;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Expose
    private String message;

    public int isMostSeen() {

        return mostSeen;
    }

    public void setMostSeen(int mostSeen) {
        this.mostSeen = mostSeen;
    }

}
