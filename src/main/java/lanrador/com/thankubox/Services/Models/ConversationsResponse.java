/*
 * Gson model listing chat conversations, read from the JSON array conversaciones into the
 * conversations field.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationsResponse {

    @SerializedName("conversaciones")
    @Expose
    private List<ChatConversation> conversations;

    public List<ChatConversation> getConversations() {
        return conversations;
    }
}
