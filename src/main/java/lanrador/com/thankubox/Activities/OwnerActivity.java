/*
 * Collects a name, last name, phone and mail and sends them with the selected venue's name as an
 * owner-contact request. onResume reads the ReviewPayload stored under REVIEW_PAYLOAD, then binds
 * and labels the views. submitInformation checks that every field has non-blank text and posts
 * through RestClient behind a blocking spinner. On success it shows a dialog whose dismissal opens
 * SatisfactionActivity in a cleared task. Every failure ends in a popup and leaves the form as
 * typed.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Models.ReviewPayload;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.OwnerResponse;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OwnerActivity extends AppCompatActivity {

    /**
     * Read again on each resume; only its locale name is sent with the request.
     */
    private ReviewPayload mPayload;
    private EditText nameInput;
    private EditText lastNameInput;
    private EditText phoneInput;
    private EditText mailInput;
    private Button sendButton;
    private TextView ownerText;
    private TextView descriptionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPayload = SettingsHelper.GetVariable(SettingType.REVIEW_PAYLOAD, ReviewPayload.class);
        loadFieldsFromUi();
        setUILabels();
    }

    public void back(View v) {
        // Goes to this activity's declared parent rather than the previous screen.
        NavUtils.navigateUpFromSameTask(this);
    }

    public void submitInformation(View v) {
        if (validateFields()) {
            // Argument order is name, last name, mail, phone, then the venue name from mPayload.
            Call<OwnerResponse> call = RestClient.GetApiService().OwnerContact(nameInput.getText().toString(), lastNameInput.getText().toString(), mailInput.getText().toString(), phoneInput.getText().toString(), mPayload.getLocale().getName());
            final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
            // Not cancellable, so the user cannot resubmit until the call ends and the spinner is
            // dismissed.
            progress.setCancelable(false);
            progress.show();
            call.enqueue(new Callback<OwnerResponse>() {
                @Override
                public void onResponse(Call<OwnerResponse> call, final Response<OwnerResponse> response) {
                    progress.dismiss();
                    // Success is the exact string "true"; any other value or no body shows the error
                    // popup.
                    if (response.body() != null && "true".equals(response.body().getEnviado())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(OwnerActivity.this, R.style.AlertDialogStyle);

                        // The dialog cannot be cancelled and the OK listener is empty, so closing
                        // goes through OK's default dismissal and then the dismiss listener below.
                        builder.setMessage(GetText("solicitud_enviado")).setTitle(GetText("agradecimiento_gracias")).setCancelable(false)
                                .setPositiveButton(GetText("alert_ok"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                        final AlertDialog alert = builder.create();
                        alert.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialog) {
                                // The colour is set in onShow because the dialog's buttons exist
                                // only once it is shown.
                                alert.getButton(AlertDialog.BUTTON_POSITIVE)
                                        .setTextColor(getResources().getColor(R.color.colorAccent));
                            }
                        });
                        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface anInterface) {
                                    Intent intent = new Intent(OwnerActivity.this, SatisfactionActivity.class);
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back
                                    // from SatisfactionActivity cannot return to this form.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            });
                        alert.show();

                    } else {
                        // Covers both a missing body and any getEnviado value other than "true".
                        UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("solicitud_error"), GetText("alert_ok"), OwnerActivity.this);
                    }
                }

                @Override
                public void onFailure(Call<OwnerResponse> call, Throwable t) {
                    progress.dismiss();
                    UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("solicitud_error"), GetText("alert_ok"), OwnerActivity.this);
                }
            });
        } else {
            // No request is sent when any field is blank; this popup uses the form-error text.
            UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("registro_error_formulario"), GetText("alert_ok"), this);
        }
    }

    private Boolean validateFields() {
        // Non-short-circuit & evaluates all four fields; the result is true only if each has text.
        return IsTextInputValid(this.nameInput) & IsTextInputValid(this.lastNameInput) & IsTextInputValid (this.phoneInput) & IsTextInputValid (this.mailInput);
    }

    private Boolean IsTextInputValid(EditText input) {
        // Whitespace-only input counts as empty because of trim.
        if (input.getText().toString().trim().length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void loadFieldsFromUi() {
        ownerText = findViewById(R.id.ownerText);
        descriptionText = findViewById(R.id.descriptionText);
        nameInput = findViewById(R.id.nameInput);
        lastNameInput = findViewById(R.id.lastNameInput);
        phoneInput = findViewById(R.id.phoneInput);
        mailInput = findViewById(R.id.mailInput);
        sendButton = findViewById(R.id.sendButton);
    }

    private void setUILabels() {
        // Each label and hint is looked up by key through UITextHelper with the application
        // context.
        ownerText.setText(UITextHelper.GetTextForUI("dueno_dueno", getApplicationContext()));
        descriptionText.setText(UITextHelper.GetTextForUI("dueno_descripcion", getApplicationContext()));
        sendButton.setText(UITextHelper.GetTextForUI("detalles_enviar", getApplicationContext()));
        nameInput.setHint(UITextHelper.GetTextForUI("registro_nombre", getApplicationContext()));
        lastNameInput.setHint(UITextHelper.GetTextForUI("registro_apellido", getApplicationContext()));
        phoneInput.setHint(UITextHelper.GetTextForUI("registro_telefono", getApplicationContext()));
        mailInput.setHint(UITextHelper.GetTextForUI("registro_correo", getApplicationContext()));
    }

    public String GetText(String name) {
        return UITextHelper.GetTextForUI(name, this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
