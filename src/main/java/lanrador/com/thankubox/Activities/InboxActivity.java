/*
 * Shows the signed-in user's profile header (name, star rating, photo or initials) above a list of
 * their chat conversations fetched from the REST service, and opens the chat screen for a tapped
 * conversation. On each resume it looks the views up again, re-reads the stored USER entry from
 * SettingsHelper, redraws the header and reloads the conversations, so the list is refreshed when
 * the user comes back from a chat. Before ChatActivity starts, the tapped conversation is saved as
 * the ACTIVE_CONVERSATION setting.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.Adapters.InboxAdapter;
import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.CircleTransform;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.ChatConversation;
import lanrador.com.thankubox.Services.Models.ConversationsResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class InboxActivity extends AppCompatActivity {

    /**
     * User record re-read from SettingsHelper on every resume; its name, rating and image name
     * feed the header and the initials.
     */
    private LoginResponse loginInformation;
    private TextView fullNameText;
    private ImageView starsImage;
    private TextView inboxText;
    private ListView messagesList;
    private TextView noMessagesText;
    private ImageView profileImage;
    private TextView initialsText;
    private TextView starsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are bound before any labels or user data are written into them; since this runs in
        // onResume, every view field is reassigned each time the screen returns.
        loadFieldsFromUi();
        setUiLabels();
        // Must be assigned before loadUserInformation and setInitials run, because both read it.
        loginInformation = SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class);
        loadUserInformation();
        loadConversations();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void loadUserInformation()
    {
        fullNameText.setText(loginInformation.getNombre() + " " + loginInformation.getApellido());

        // Ratings 1 to 5 pick the matching star drawable and caption; any other value, such as 0
        // or 7, falls to the default, which shows the zero-star image and hides the caption with
        // INVISIBLE, so it keeps its space in the layout.
        switch (loginInformation.getRating())
        {
            case 1:
                starsImage.setImageResource(R.drawable.estrellas1);
                starsText.setText(GetText("inbox_rating_1"));
                break;
            case 2:
                starsImage.setImageResource(R.drawable.estrellas2);
                starsText.setText(GetText("inbox_rating_2"));
                break;
            case 3:
                starsImage.setImageResource(R.drawable.estrellas3);
                starsText.setText(GetText("inbox_rating_3"));
                break;
            case 4:
                starsImage.setImageResource(R.drawable.estrellas4);
                starsText.setText(GetText("inbox_rating_4"));
                break;
            case 5:
                starsImage.setImageResource(R.drawable.estrellas5);
                starsText.setText(GetText("inbox_rating_5"));
                break;
            default:
                starsImage.setImageResource(R.drawable.estrellas0);
                starsText.setText(GetText("inbox_rating_0"));
                starsText.setVisibility(View.INVISIBLE);
                break;
        }

        // Shows the photo view first; initials replace it only when there is no image name or
        // Picasso fails to load the image.
        setInitials(false);
        // An empty image name skips the network load. The URL is the base taken from the system
        // property thankubox.profile.images, or the built-in default, with the stored image name
        // appended.
        if (!loginInformation.getImagen().equals("")) {
            // Picasso loads the image asynchronously, crops it to a circle through CircleTransform
            // and then reports success or error through the callback.
            Picasso.with(this)
                    .load(System.getProperty("thankubox.profile.images", "https://app.demo-host.example/") + loginInformation.getImagen())
                    .transform(new CircleTransform())
                    .into(profileImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            setInitials(true);
                        }
                    });
        }
        else
        {
            setInitials(true);
        }
    }

    /**
     * The flag refers to the initials: false shows the photo and removes the initials with GONE;
     * true hides the photo with INVISIBLE and shows the first letters of first and last name, so
     * "Ana" and "Ruiz" give "AR". Both names must be non-empty, because substring(0, 1) throws on
     * an empty string.
     */
    private void setInitials(Boolean visible)
    {
        if (!visible)
        {
            profileImage.setVisibility(View.VISIBLE);
            initialsText.setVisibility(View.GONE);
        }
        else
        {
            profileImage.setVisibility(View.INVISIBLE);
            initialsText.setVisibility(View.VISIBLE);
            initialsText.setText(loginInformation.getNombre().substring(0, 1) + loginInformation.getApellido().substring(0, 1));
        }
    }

    private void loadFieldsFromUi()
    {
        fullNameText = findViewById(R.id.fullNameText);
        starsImage = findViewById(R.id.starsImage);
        inboxText = findViewById(R.id.inboxText);
        messagesList = findViewById(R.id.messagesList);
        noMessagesText = findViewById(R.id.noMessagesText);
        profileImage = findViewById(R.id.imgProfile);
        initialsText = findViewById(R.id.initialsText);
        starsText = findViewById(R.id.starsText);
    }

    private void setUiLabels()
    {
        // Texts are looked up by key through UITextHelper rather than taken from string resources.
        inboxText.setText(UITextHelper.GetTextForUI("inbox_titulo", getApplicationContext()));
        noMessagesText.setText(UITextHelper.GetTextForUI("inbox_vacio", getApplicationContext()));
    }

    private void loadConversations()
    {
        // The user id comes from a fresh read of the stored USER entry, not from the
        // loginInformation field.
        Call<ConversationsResponse> call = RestClient.GetApiService().LoadConversations(SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class).getUsuarioId());

        // A non-cancelable spinner blocks the screen until one of the two callbacks dismisses it.
        final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
        progress.setCancelable(false);
        progress.show();

        call.enqueue(new retrofit2.Callback<ConversationsResponse>() {
            @Override
            public void onResponse(Call<ConversationsResponse> call, final Response<ConversationsResponse> response) {

                progress.dismiss();
                // A response with no body, such as an HTTP error status, whose content Retrofit
                // places in errorBody, is sent to onFailure wrapped in an HttpException. The user
                // therefore sees the same connection-error popup as for a network failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                messagesList.setAdapter(new InboxAdapter(InboxActivity.this, R.layout.list_item_inbox, response.body().getConversations()));

                // The adapter is set even for an empty list; in that case the list is hidden and
                // the empty-inbox message takes its place.
                if (response.body().getConversations().size() == 0)
                {
                    messagesList.setVisibility(View.GONE);
                    noMessagesText.setVisibility(View.VISIBLE);
                }
                else
                {
                    messagesList.setVisibility(View.VISIBLE);
                    noMessagesText.setVisibility(View.GONE);
                }

                messagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The listener holds on to the response, so position indexes the same list
                        // the adapter was built from.
                        ChatConversation conv = response.body().getConversations().get(position);
                        // Stored before ChatActivity starts; the title and subtitle extras carry
                        // the values of getNombreLocal and getUbicacionLocal.
                        SettingsHelper.SetVariable(SettingType.ACTIVE_CONVERSATION, conv);
                        Intent intent = new Intent(InboxActivity.this, ChatActivity.class);
                        intent.putExtra("title", conv.getNombreLocal());
                        intent.putExtra("subTitle", conv.getUbicacionLocal());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(Call<ConversationsResponse> call, Throwable t) {
                progress.dismiss();
                UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), InboxActivity.this);
            }
        });
    }

    public String GetText(String name)
    {
        return UITextHelper.GetTextForUI(name, this);
    }

    public void backClick(View v)
    {
        // Calls the base back behaviour directly; the View parameter matches the signature of a
        // layout onClick handler.
        super.onBackPressed();
    }

    public void favoritesClick(View v)
    {
        // Opens FavoritesActivity on top of this screen, so pressing back returns here and
        // onResume reloads the inbox.
        startActivity(new Intent(this, FavoritesActivity.class));
    }
}
