/*
 * Shows one chat conversation and lets the user post text or a photo into it. onResume binds the
 * views and reads the active conversation and the logged-in user from settings, then
 * loadConversation fetches the messages into the list. The loaded flag limits that fetch to once
 * per screen. It turns true only after a successful fetch, and each successful send clears it and
 * fetches again so the new message appears. Photos go through a permission check, a
 * camera-or-gallery choice, the picker's activity result and then a multipart upload. Every
 * request shows a non-cancelable spinner that both of its callbacks dismiss.
 */
package lanrador.com.thankubox.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import lanrador.com.thankubox.Adapters.ConversationAdapter;
import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.PopUpHelper;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.ChatConversation;
import lanrador.com.thankubox.Services.Models.ConversationResponse;
import lanrador.com.thankubox.Services.Models.InsertMessageImageResponse;
import lanrador.com.thankubox.Services.Models.InsertMessageResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ChatActivity extends AppCompatActivity {
    /**
     * Re-read from settings on every resume. Its id keys the fetch and both kinds of send.
     */
    private ChatConversation mActiveConversation;
    /**
     * Guards the fetch in loadConversation. A failed fetch leaves it false, so the next resume
     * tries again.
     */
    private boolean loaded =false;
    private EditText mMessageText;
    private TextView mTitleText, mSubtitleText;
    private ListView mConversationsList;
    /**
     * Logged-in user whose id is sent as the author of each text or image message.
     */
    private LoginResponse mUserInfo;

    /**
     * Path of the image returned by the picker, kept in a field after the upload has started.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View binding is left to onResume, so the fields are refreshed every time the screen
        // returns.
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views must be bound before loadConversation writes the header and sets the list adapter.
        loadFromUi();
        mActiveConversation = SettingsHelper.GetVariable(SettingType.ACTIVE_CONVERSATION, ChatConversation.class);
        mUserInfo = SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class);
        loadConversation();
    }

    private void loadConversation() {
        Bundle extras = getIntent().getExtras();
        // Header text comes from the intent extras "title" and "subTitle". Whenever extras exist,
        // "subTitle" is expected to be a string, and an empty one hides the subtitle view.
        if (extras != null){
            String title = (String)extras.get("title");
            mTitleText.setText(title);
            String subtitle = (String)extras.get("subTitle");
            if (!subtitle.isEmpty()) {
                mSubtitleText.setText(subtitle);
            }
            else {
                mSubtitleText.setVisibility(View.GONE);
            }
        }
        if (!loaded) {
            // Runs only when no successful fetch has happened since the last send or since the
            // screen was created.
            Call<ConversationResponse> call = RestClient.GetApiService().GetConversation(
                            mActiveConversation.getConversacionId());
            final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(ChatActivity.this);
            // Not cancelable, so the user cannot dismiss the spinner while the request is in
            // flight; each callback closes it.
            progress.setCancelable(false);
            progress.show();
            call.enqueue(new Callback<ConversationResponse>() {
                @Override
                public void onResponse(
                        Call<ConversationResponse> call, Response<ConversationResponse> response) {
                    progress.dismiss();
                    // An error status has no body: it is shown as a failure, and the next resume
                    // fetches again.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    loaded = true;
                    // Builds a new adapter around the full message list on every fetch, rather
                    // than appending new messages.
                    mConversationsList.setAdapter(
                            new ConversationAdapter(
                                    ChatActivity.this,
                                    R.layout.list_item_message,
                                    response.body().getMensajes()));
                }

                @Override
                public void onFailure(Call<ConversationResponse> call, Throwable t) {
                    progress.dismiss();
                    UITextHelper.showPopUp(
                            GetText("alert_error_titulo"),
                            GetText("alert_error_internet"),
                            GetText("alert_ok"),
                            ChatActivity.this);
                }
            });

        }
    }

    public void backClick(View v) {
        super.onBackPressed();
    }


    public void attachClick(View v) {
        // All three permissions must already be granted. If any one is missing, the request covers
        // all three under request code 0.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED)
            startCameraPicker();
        else
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    private void startCameraPicker() {
        // Offers two choices. The first listener opens the camera and the second opens the
        // gallery, both set to a single JPG image scaled to 800 by 800 with HARD compression.
        PopUpHelper.showOptionsPopUp(
                UITextHelper.GetTextForUI(
                        "detalles_opciones_titulo", getApplicationContext()),
                UITextHelper.GetTextForUI(
                        "detalles_opciones", getApplicationContext()),
                UITextHelper.GetTextForUI(
                        "detalles_camara", getApplicationContext()),
                UITextHelper.GetTextForUI(
                        "detalles_album", getApplicationContext()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked path comes back through onActivityResult under
                        // ImagePicker.IMAGE_PICKER_REQUEST_CODE.
                        new ImagePicker.Builder(ChatActivity.this)
                                .mode(ImagePicker.Mode.CAMERA)
                                .compressLevel(ImagePicker.ComperesLevel.HARD)
                                .directory(ImagePicker.Directory.DEFAULT)
                                .extension(ImagePicker.Extension.JPG)
                                .scale(800, 800)
                                .allowMultipleImages(false)
                                .build();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ImagePicker.Builder(ChatActivity.this)
                                .mode(ImagePicker.Mode.GALLERY)
                                .compressLevel(ImagePicker.ComperesLevel.HARD)
                                .directory(ImagePicker.Directory.DEFAULT)
                                .extension(ImagePicker.Extension.JPG)
                                .scale(800, 800)
                                .allowMultipleImages(false)
                                .build();
                    }
                },
                true, this);

    }

    public void sendMessageClick(View v) {
        // Blank input returns before any request is made or any spinner is shown.
        if (mMessageText.getText().toString().length() == 0)
            return;
        // The type argument is "txt" here, while uploadImage sends "img" for a photo.
        Call<InsertMessageResponse> call = RestClient.GetApiService().SendMessage(
                "1",
                mActiveConversation.getConversacionId(),
                mUserInfo.getUsuarioId(),
                0,
                mMessageText.getText().toString(),
                "txt");
        final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(ChatActivity.this);
        progress.setCancelable(false);
        progress.show();

        call.enqueue(new Callback<InsertMessageResponse>() {
            @Override
            public void onResponse(Call<InsertMessageResponse> call, Response<InsertMessageResponse> response) {
                progress.dismiss();
                // Success means a body whose insert count is 1. A null body, as on an error
                // status, or any other count shows the error popup.
                if(response.body() != null && response.body().getInsertado()==1) {
                    // Clearing the flag makes loadConversation fetch again so the sent message
                    // shows up.
                    loaded = false;
                    loadConversation();
                    // The input is cleared only after success, so a message that failed to send
                    // stays in the box for a retry.
                    mMessageText.setText("");
                }
                else {
                    UITextHelper.showPopUp(
                            GetText("alert_error_titulo"),
                            GetText("alert_error_internet"),
                            GetText("alert_ok"),
                            ChatActivity.this);
                }
            }

            @Override
            public void onFailure(Call<InsertMessageResponse> call, Throwable t) {
                progress.dismiss();
                UITextHelper.showPopUp(
                        GetText("alert_error_titulo"),
                        GetText("alert_error_internet"),
                        GetText("alert_ok"),
                        ChatActivity.this);
            }
        });
    }

    private void loadFromUi() {
        mMessageText = findViewById(R.id.messageText);
        mConversationsList = findViewById(R.id.conversationList);
        mTitleText = findViewById(R.id.companyTitle);
        mSubtitleText = findViewById(R.id.companyLocation);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the image picker's request code is handled; other results are ignored.
            case ImagePicker.IMAGE_PICKER_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // With allowMultipleImages(false), the first entry is the single image that
                    // was picked.
                    List<String> imagesPathList = (List<String>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_PATH);
                    imagePath = imagesPathList.get(0);

                    uploadImage(imagePath);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 comes from attachClick. grantResults is not read; the three permissions
        // are checked again instead, so a partial grant is treated like a denial.
        switch (requestCode) {
            case 0:
                if (ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(
                                this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED)
                    startCameraPicker();
                else
                {
                    String alertTitle = GetText("alert_title");
                    String alertMessage = GetText("camara_permisos");
                    String alertOk = GetText("alert_ok");
                    UITextHelper.showPopUp(alertTitle, alertMessage, alertOk, this);
                }
        }
    }

    private void uploadImage(String path) {

        // Wraps the path returned by the picker; the file's own name becomes the upload file name.
        File file = new File(path);
        // selected file from chooser or camera intent
        RequestBody requestFile = RequestBody.create( MediaType.parse("*/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "imagen", file.getName(), requestFile);

        // The file goes in a multipart part named "imagen", and the message type travels as a
        // plain-text part holding "img".
        Call<InsertMessageImageResponse> call = RestClient.GetApiService().SendMessageImage(
                mActiveConversation.getConversacionId(),
                mUserInfo.getUsuarioId(),
                RequestBody.create( MediaType.parse("text/plain"), "img"),
                body
        );

        final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(ChatActivity.this);
        progress.setCancelable(false);
        progress.show();

        call.enqueue(new Callback<InsertMessageImageResponse>() {
            @Override
            public void onResponse(
                    Call<InsertMessageImageResponse> call,
                    Response<InsertMessageImageResponse> response) {
                progress.dismiss();

                // This response reports insertion as a boolean, while the text-message response
                // uses an insert count.
                if (response.body() != null && response.body().getInsertado()) {
                    // Same refresh as for a text message: clear the flag, then fetch the
                    // conversation again.
                    loaded = false;
                    loadConversation();
                } else {
                    UITextHelper.showPopUp(
                            GetText("alert_error_titulo"),
                            GetText("alert_error_internet"),
                            GetText("alert_ok"),
                            ChatActivity.this);
                }
            }

            @Override
            public void onFailure(Call<InsertMessageImageResponse> call, Throwable t) {
                progress.dismiss();
                UITextHelper.showPopUp(
                        GetText("alert_error_titulo"),
                        GetText("alert_error_internet"),
                        GetText("alert_ok"),
                        ChatActivity.this);
            }
        });
    }


    /**
     * Resolves a localized string for this activity, used for every popup title, message and
     * button on this screen.
     */
    public String GetText(String keyName) {
        return UITextHelper.GetTextForUI(keyName, this);
    }


}
