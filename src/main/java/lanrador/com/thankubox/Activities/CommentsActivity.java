/*
 * Collects a written comment and up to three photos for the venue in the stored review payload,
 * then uploads them in one multipart score request. onResume reloads the payload and binds the
 * views, so sendButton, setUILabels and onActivityResult all rely on it having run first. A photo
 * arrives through the permission check, the camera-or-album popup, the picker and
 * onActivityResult, which appends its path to photoPaths and fills the next free slot in order. On
 * a successful rating, the server's new average is written into the payload before
 * ThankYouActivity opens.
 */
package lanrador.com.thankubox.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.PopUpHelper;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Models.ReviewPayload;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Models.ScoreResponse;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details and up to three photos for the review stored under review_payload, sent with its happy
 * or sad mark.
 */
public class CommentsActivity extends AppCompatActivity {

    /**
     * The camera and both storage permissions. Photos are offered only when all three are granted,
     * and all three are requested together with request code 0.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Re-read from settings on each resume. sendButton takes its venue and its happy or sad mark
     * from here.
     */
    private ReviewPayload mPayload;
    private EditText detailsText;
    /**
     * The three photo slots, in fill order. A new photo goes into the slot at index
     * photoPaths.size().
     */
    private ImageView[] photoImages;
    private View addPhotoButton;
    /**
     * Paths of the picked photos, in the order they arrived. Its size picks the next slot and sets
     * how many fotos parts are sent. Resume does not clear it, so photos stay while this instance
     * lives.
     */
    private final List<String> photoPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on each resume rather than once in onCreate, so the screen uses whatever payload
        // was stored last.
        mPayload = SettingsHelper.GetVariable(SettingType.REVIEW_PAYLOAD, ReviewPayload.class);
        detailsText = findViewById(R.id.detailsText);
        photoImages = new ImageView[]{findViewById(R.id.photo1), findViewById(R.id.photo2), findViewById(R.id.photo3)};
        addPhotoButton = findViewById(R.id.addPhotoButton);
        // Must come after detailsText is bound, because setUILabels sets its hint.
        setUILabels();
    }

    private void setUILabels() {
        TextView titleText = findViewById(R.id.commentsTitle);
        titleText.setText(UITextHelper.GetTextForUI("detalles_titulo", getApplicationContext()));
        detailsText.setHint(UITextHelper.GetTextForUI("detalles_comentarios", getApplicationContext()));
        Button sendButton = findViewById(R.id.sendButton);
        sendButton.setText(UITextHelper.GetTextForUI("detalles_enviar", getApplicationContext()));
    }

    public void addPhoto(View v) {
        // Asks for permissions only when at least one is missing. The answer comes back in
        // onRequestPermissionsResult, which starts the picker itself.
        if (hasPhotoPermissions())
            startCameraPicker();
        else
            ActivityCompat.requestPermissions(this, PHOTO_PERMISSIONS, 0);
    }

    private boolean hasPhotoPermissions() {
        // Returns false at the first permission not granted, so one denial is enough.
        for (String permission : PHOTO_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode and grantResults are ignored and the current state is checked again. A
        // partial grant therefore counts as a refusal and shows the camera-permission popup.
        if (hasPhotoPermissions())
            startCameraPicker();
        else
            UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("camara_permisos"), GetText("alert_ok"), this);
    }

    /**
     * The same camera-or-album choice as the chat: one JPG, scaled to 800x800.
     */
    private void startCameraPicker() {
        // The two buttons differ only in the picker mode, camera or gallery. Either way the result
        // comes back through onActivityResult.
        PopUpHelper.showOptionsPopUp(
                UITextHelper.GetTextForUI("detalles_opciones_titulo", getApplicationContext()),
                UITextHelper.GetTextForUI("detalles_opciones", getApplicationContext()),
                UITextHelper.GetTextForUI("detalles_camara", getApplicationContext()),
                UITextHelper.GetTextForUI("detalles_album", getApplicationContext()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickImage(ImagePicker.Mode.CAMERA);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickImage(ImagePicker.Mode.GALLERY);
                    }
                },
                true, this);
    }

    private void pickImage(ImagePicker.Mode mode) {
        // The picker is set to one image only, so its answer always carries a single path. The
        // answer is handled in onActivityResult under IMAGE_PICKER_REQUEST_CODE.
        new ImagePicker.Builder(this)
                .mode(mode)
                .compressLevel(ImagePicker.ComperesLevel.HARD)
                .directory(ImagePicker.Directory.DEFAULT)
                .extension(ImagePicker.Extension.JPG)
                .scale(800, 800)
                .allowMultipleImages(false)
                .build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code changes nothing: no slot is filled and no path
        // is stored.
        if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> imagesPathList = (List<String>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_PATH);
            String path = imagesPathList.get(0);
            // The slot is chosen before the path is added. With one photo already stored, size is
            // 1, so the new photo goes into photo2 and size becomes 2.
            ImageView photoImage = photoImages[photoPaths.size()];
            photoPaths.add(path);
            photoImage.setVisibility(View.VISIBLE);
            Picasso.with(this).load(new File(path)).fit().centerCrop().into(photoImage);
            // Three photos at most.
            if (photoPaths.size() == photoImages.length) {
                // The third photo brings size to 3, the length of photoImages, so the add button
                // is hidden and cannot start a fourth pick.
                addPhotoButton.setVisibility(View.GONE);
            }
        }
    }

    public void sendButton(View v) {
        // A comment made only of whitespace counts as empty and stops here, before any request or
        // spinner.
        if (detailsText.getText().toString().trim().length() == 0) {
            UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("registro_error_formulario"), GetText("alert_ok"), this);
            return;
        }
        // Sends the untrimmed text, the stored user's id, the venue id, and the mark as 1 for
        // happy or 0 for sad. Photo slots that were not filled are passed as null parts.
        Call<ScoreResponse> call = RestClient.GetApiService().ScoreLocale(
                RequestBody.create(MediaType.parse("text/plain"), detailsText.getText().toString()),
                SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class).getUsuarioId(),
                RequestBody.create(MediaType.parse("text/plain"), mPayload.getLocale().getId()),
                mPayload.isPositiveReview() ? 1 : 0,
                photoPart(0), photoPart(1), photoPart(2));
        // Not cancelable, so the screen stays blocked until the callback dismisses the spinner on
        // either path.
        final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
        progress.setCancelable(false);
        progress.show();

        call.enqueue(new Callback<ScoreResponse>() {
            @Override
            public void onResponse(Call<ScoreResponse> call, Response<ScoreResponse> response) {
                progress.dismiss();
                // Success needs both a 2xx status and calificado exactly TRUE. A null or false
                // flag gets the same error popup as a server error.
                if (response.isSuccessful() && Boolean.TRUE.equals(response.body().getCalificado())) {
                    // The venue's new satisfaction index is what the next screens show.
                    mPayload.getLocale().setPromedio(response.body().getPromedio());
                    // Stored again so ThankYouActivity reads the updated average. finish then
                    // removes this screen from the back stack.
                    SettingsHelper.SetVariable(SettingType.REVIEW_PAYLOAD, mPayload);
                    startActivity(new Intent(CommentsActivity.this, ThankYouActivity.class));
                    finish();
                } else {
                    UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), CommentsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ScoreResponse> call, Throwable t) {
                progress.dismiss();
                // A network failure shows the same message as a rejected rating.
                UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), CommentsActivity.this);
            }
        });
    }

    /**
     * The photo taken at this index as the part fotos1..fotos3, or null when there is none.
     */
    private MultipartBody.Part photoPart(int index) {
        // Indexes 0 to 2 map to fotos1 to fotos3. With two photos stored, photoPart(2) returns
        // null and only fotos1 and fotos2 are built.
        if (index >= photoPaths.size())
            return null;
        File file = new File(photoPaths.get(index));
        // Sends the file under its own name, typed image/jpeg to match the JPG extension set on
        // the picker.
        return MultipartBody.Part.createFormData("fotos" + (index + 1), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    public void Back(View v) {
        super.onBackPressed();
    }

    public String GetText(String name) {
        return UITextHelper.GetTextForUI(name, this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
