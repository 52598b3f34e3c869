/*
 * Renders one chat message per row, choosing the layout by the message type string. "txt" becomes
 * a tinted text bubble, "img" a square rounded thumbnail that opens full screen when tapped, and
 * "gif", "vid" and "doc" load inside a WebView. Rows come from the list given to the constructor,
 * which getCount and getView read directly, and each getView call inflates a new row without
 * reusing convertView. A "Y" in the own-message flag picks the side and colours of the bubble and
 * the alignment of its date.
 */
package lanrador.com.thankubox.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import lanrador.com.thankubox.Activities.FullscreenImageActivity;
import lanrador.com.thankubox.Helpers.RoundedTransformation;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Helpers.Utility;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.Mensaje;

public class ConversationAdapter extends ArrayAdapter<Mensaje> {

    /**
     * Stored as given, not copied, so getCount and getView see whatever the caller's list holds at
     * draw time.
     */
    private List<Mensaje> mItemsList = null;
    private Context mContext = null;

    public ConversationAdapter(Context context, int textViewResourceId, List<Mensaje> objects) {
        super(context, textViewResourceId);
        mItemsList = objects;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count comes from mItemsList because the constructor gives ArrayAdapter no list of
        // its own.
        return this.mItemsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Mensaje currentMessage = this.mItemsList.get(position);

        View rowView = inflater.inflate(R.layout.list_item_message, null);

        final EmojiconTextView messageTextView = rowView.findViewById(R.id.messageText);
        TextView dateTextView = rowView.findViewById(R.id.messageDateText);
        ImageView messageImageView = rowView.findViewById(R.id.messageImage);

        // A type other than txt, img, gif, vid or doc matches no branch, and the row is returned
        // as inflated with no text or date set.
        if(currentMessage.getTipo().equals("txt")) {
            //Set message, date and background color based on user
            messageTextView.setText(currentMessage.getMensaje());
            dateTextView.setText(Utility.ConvertDate(currentMessage.getCreado(), mContext));
            // The user's own messages get a primary-colour tint, white text, a 200 px left margin,
            // right gravity and end-aligned date. All other messages are grey with black text, a
            // 200 px right margin and a start-aligned date. The margins are raw pixels, not dp.
            if(currentMessage.getMensajeEsDeUser().equals("Y")) {
                messageTextView.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                messageTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(200, 0, 0, 0);
                params.gravity = Gravity.END;
                messageTextView.setLayoutParams(params);
                dateTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
            } else {
                messageTextView.getBackground().setColorFilter(ContextCompat.getColor(mContext, R.color.chatGrey), PorterDuff.Mode.SRC_ATOP);
                messageTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 200, 0);
                messageTextView.setLayoutParams(params);
                dateTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
            }
        }else if(currentMessage.getTipo().equals("img")) {
            //Set date
            dateTextView.setText(Utility.ConvertDate(currentMessage.getCreado(), mContext));
            //Hide text message layout
            messageTextView.setVisibility(View.GONE);
            //Show image view
            messageImageView.setVisibility(View.VISIBLE);
            //Load image in image view
            Picasso.with(mContext).load(System.getProperty("thankubox.chat.images", "https://app.sample.example/") + currentMessage.getMensaje())
                    .fit()
                    .centerCrop()
                    .transform(new RoundedTransformation(25, 0))
                    .into(messageImageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            //Determine image view size depending on screen density
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Half the screen width in dp, rounded, is converted back to pixels. With widthPixels
            // 1080 and density 3, 1080 / 3 / 2 = 180 dp, which becomes 540 px, so the image is a
            // square half the screen wide.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.round(dm.widthPixels / dm.density / 2), mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);

            // Own images sit right and others left, and the 10 px side margins keep them off the
            // list edges.
            if(currentMessage.getMensajeEsDeUser().equals("Y")) {
                lp.gravity = Gravity.RIGHT;
                dateTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_END);
            } else {
                lp.gravity = Gravity.LEFT;
                dateTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_VIEW_START);
            }
            lp.setMargins(10, 0, 10, 5);
            messageImageView.setLayoutParams(lp);

            // This is built the same way as the URL loaded above. It is captured as final so the
            // click listener can pass it on as the PATH extra.
            final String path = System.getProperty("thankubox.chat.images", "https://app.sample.example/") + currentMessage.getMensaje();

            //When you touch the image, show full screen view
            messageImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Open the full size image
                    Intent activityToOpen = new Intent(mContext, FullscreenImageActivity.class);
                    activityToOpen.putExtra("PATH", path);
                    mContext.startActivity(activityToOpen);
                }
            });
        }
        else if(currentMessage.getTipo().equals("gif") || currentMessage.getTipo().equals("vid") ||  currentMessage.getTipo().equals("doc")) {
            //Inflate webview layout
            rowView = inflater.inflate(R.layout.list_item_browser, null);
            WebView contentWebView = rowView.findViewById(R.id.content_view);
            dateTextView = rowView.findViewById(R.id.messageDateText);
            TextView tvDocument = rowView.findViewById(R.id.viewDocumentText);
            // INVISIBLE, not GONE, so the label keeps its space on gif and vid rows too.
            tvDocument.setVisibility(View.INVISIBLE);

            dateTextView.setText(Utility.ConvertDate(currentMessage.getCreado(), mContext));

            //Embedded video and document viewers need scripts, animated images do not
            contentWebView.getSettings().setJavaScriptEnabled(!currentMessage.getTipo().equals("gif"));

            // The path starts empty. For gif, the message text is used as the whole URL. For vid,
            // the text is appended to the YouTube embed address. For doc, the chat image base plus
            // the text is appended to Google's embedded document viewer address.
            String path = "";
            if(currentMessage.getTipo().equals("gif")) {
                path = currentMessage.getMensaje();
            } else if(currentMessage.getTipo().equals("img")) {
                path = System.getProperty("thankubox.chat.images", "https://app.sample.example/") + currentMessage.getMensaje();
            } else if(currentMessage.getTipo().equals("vid")) {
                path = "https://www.youtube.com/embed/" + currentMessage.getMensaje();
            }else if(currentMessage.getTipo().equals("doc")) {
                path = "https://drive.google.com/gview?embedded=true&url=" + System.getProperty("thankubox.chat.images", "https://app.sample.example/") + currentMessage.getMensaje();
            }

            //Display a "View Document" label if message is a document
            if(currentMessage.getTipo().equals("doc")) {
                tvDocument.setVisibility(View.VISIBLE);
                tvDocument.setText(UITextHelper.GetTextForUI("inbox_documento", mContext));
            }

            // The transparent background lets the row show through wherever the loaded content
            // does not fill the WebView.
            contentWebView.setBackgroundColor(Color.TRANSPARENT);

            contentWebView.loadUrl(path);
        }

        return rowView;
    }
}
