/*
 * Fills each inbox row with a conversation's place name, a preview of its last message, its date
 * and an envelope icon for whether the user has reviewed it. getView inflates a new
 * list_item_inbox row per call and passes it to four setters, each filling one view from the same
 * ChatConversation. As in ConversationAdapter, the caller's list is kept as given and read
 * directly.
 */
package lanrador.com.thankubox.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Helpers.Utility;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.ChatConversation;

public class InboxAdapter extends ArrayAdapter<ChatConversation> {

    private List<ChatConversation> mItemsList = null;
    private Context mContext = null;

    public InboxAdapter(Context context, int textViewResourceId, List<ChatConversation> objects) {
        super(context, textViewResourceId);
        mItemsList = objects;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count is taken from mItemsList because the constructor passes no list to
        // ArrayAdapter.
        return this.mItemsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ChatConversation currentChatConversation = this.mItemsList.get(position);

        View rowView = inflater.inflate(R.layout.list_item_inbox, null);

        setConversationPlace(rowView, currentChatConversation);
        setConversationMessage(rowView, currentChatConversation);
        setConversationDate(rowView, currentChatConversation);
        setConversationImage(rowView, currentChatConversation);

        return rowView;
    }

    private void setConversationPlace(View rowView, ChatConversation chatConversation) {
        TextView placeText = rowView.findViewById(R.id.placeText);
        placeText.setText(chatConversation.getNombreLocal());
    }

    private void setConversationMessage(View rowView, ChatConversation chatConversation) {
        //Find message user set and display it
        if(chatConversation.getTipo().equals("img")) {
            //If last message was an image, display "image"
            TextView messageText = rowView.findViewById(R.id.messageText);
            messageText.setText(UITextHelper.GetTextForUI("inbox_ult_msg_img", mContext));
        } else {
            //If last message was text, display the text
            TextView messageText = rowView.findViewById(R.id.messageText);
            messageText.setText(chatConversation.getUltimoMensaje());
        }
    }

    private void setConversationDate(View rowView, ChatConversation chatConversation) {
        TextView dateText = rowView.findViewById(R.id.dateText);
        dateText.setText(Utility.ConvertDate(chatConversation.getCreado(), mContext));
    }

    private void setConversationImage(View rowView, ChatConversation chatConversation) {
        //If user has reviewed the message, display open envelope drawable
        if(chatConversation.getRevisadoUser().equals("Y")) {
            ImageView envelopeImage = rowView.findViewById(R.id.envelopeImage);
            envelopeImage.setImageResource(R.drawable.sobreabierto);
        } else {
            //Else display closed envelope drawable
            ImageView envelopeImage = rowView.findViewById(R.id.envelopeImage);
            envelopeImage.setImageResource(R.drawable.sobrecerrado);
        }
    }
}
