/*
 * Collects the gender, country, profession and birth date that complete a registration, and sends
 * them to the server. The screen reuses the full registration layout. onResume binds the views,
 * hides the username, password, name and email fields, wires the birthday picker and back button,
 * fills both dropdowns from the initial-load data kept in settings, then writes the localized
 * labels. The picked date lives in _birthDate: the picker sets it, displayDate shows it, and the
 * submit path reads it. Submitting runs areInputsValid first, and processRegistration posts the
 * data only when every check passes.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import lanrador.com.thankubox.Adapters.SimpleSpinnerAdapter;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Helpers.Utility;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Models.MessageResponse;
import lanrador.com.thankubox.Services.Models.Pais;
import lanrador.com.thankubox.Services.Models.Profesion;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdditionalInformationActivity extends AppCompatActivity {
    private EditText usernameText;
    private EditText emailText;
    private EditText passwordText;
    private EditText firstNameText;
    private EditText lastNameText;
    private RadioButton maleRadioButton;
    private ImageView backButton;
    private Spinner countrySpinner;
    private Spinner careerSpinner;
    /**
     * Tag under which the date picker dialog is added to the support fragment manager.
     */
    private final static String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    /**
     * Stays null until a date is picked, and areInputsValid rejects the form while it is null.
     * When set, it holds midnight local time of the picked day.
     */
    private Date _birthDate;
    /**
     * Read again from settings on every resume. setDropDownAdapters dereferences it, so the
     * initial-load data must already be stored.
     */
    private InitialLoadResponse _initialLoad;
    private TextView registerDisclaimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout. All view lookups and listeners happen in onResume, so they are
        // redone each time the screen returns.
        setContentView(R.layout.activity_register);
    }

    /**
     * Must run before setUILabels, which writes a hint through the passwordText field rather than
     * looking that view up itself.
     */
    private void loadFieldsFromUI() {
        usernameText = findViewById(R.id.usernameEditText);
        passwordText = findViewById(R.id.passwordEditText);
        firstNameText = findViewById(R.id.firstNameEditText);
        lastNameText = findViewById(R.id.lastNameEditText);
        emailText = findViewById(R.id.emailEditText);
        maleRadioButton = findViewById(R.id.maleRadioButton);
        countrySpinner = findViewById(R.id.countrySpinner);
        careerSpinner = findViewById(R.id.careerSpinner);
        backButton = findViewById(R.id.backButton);
        registerDisclaimer = findViewById(R.id.registerDisclaimer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Captured once per resume. The picker preselects today's year, month and day from it.
        final Calendar c = Calendar.getInstance();
        _initialLoad = SettingsHelper.GetVariable(SettingType.INITIAL_LOAD, InitialLoadResponse.class);

        loadFieldsFromUI();

        // The shared registration layout also holds account fields that this screen does not
        // collect, so they are removed from the layout entirely.
        usernameText.setVisibility(View.GONE);
        passwordText.setVisibility(View.GONE);
        firstNameText.setVisibility(View.GONE);
        lastNameText.setVisibility(View.GONE);
        emailText.setVisibility(View.GONE);

        findViewById(R.id.birthdayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click. Its range starts in 1920, and null leaves
                // it without an upper bound.
                new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(
                                new CalendarDatePickerDialogFragment.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year,
                                                          int monthOfYear, int dayOfMonth) {
                                        Calendar toDate = Calendar.getInstance();
                                        // Calendar.set leaves the millisecond field untouched, so
                                        // the time is zeroed first to make the result exact
                                        // midnight. The month goes straight to Calendar, which
                                        // counts months from zero: year 1990, month 4, day 12
                                        // gives 12 May 1990 at 00:00:00.000 in the default time
                                        // zone.
                                        toDate.setTimeInMillis(0);
                                        toDate.set(year,
                                                monthOfYear,
                                                dayOfMonth,
                                                0, 0,
                                                0);

                                        Date date = toDate.getTime();
                                        _birthDate = date;
                                        displayDate(date);
                                    }
                                })
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setDateRange(new MonthAdapter.CalendarDay(1920, 1, 1), null)
                        .setPreselectedDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                                c.get(Calendar.DAY_OF_MONTH))
                        .setDoneText("Done")
                        .setCancelText("Cancel")
                        .show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
            }
        });
        // Set once, so a resume keeps the chosen country and profession.
        if (countrySpinner.getAdapter() == null) {
            setDropDownAdapters();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtils.navigateUpFromSameTask(AdditionalInformationActivity.this);
            }
        });

        // Rewrites every text on the screen, including the birthday button.
        setUILabels();
        // setUILabels puts the prompt back on the birthday button; a picked date replaces it.
        if (_birthDate != null) {
            displayDate(_birthDate);
        }
        // No text field is visible on this screen, so the keyboard is kept from opening on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Looks up each view by id and sets its localized text from a string key. It assumes
     * loadFieldsFromUI has already bound passwordText.
     */
    private void setUILabels() {
        TextView tv = findViewById(R.id.registerTextView);
        tv.setText(UITextHelper.GetTextForUI("registro_completar", getApplicationContext()));

        EditText firstName = findViewById(R.id.firstNameEditText);
        firstName.setHint(UITextHelper.GetTextForUI("registro_nombre", getApplicationContext()));

        EditText lastName = findViewById(R.id.lastNameEditText);
        lastName.setHint(UITextHelper.GetTextForUI("registro_apellido", getApplicationContext()));

        TextView gender = findViewById(R.id.genderTextView);
        gender.setText(UITextHelper.GetTextForUI("registro_genero", getApplicationContext()));

        TextView career = findViewById(R.id.careerTextView);
        career.setText(UITextHelper.GetTextForUI("registro_profesion", getApplicationContext()));

        TextView birthDate = findViewById(R.id.birthdateTextView);
        birthDate.setText(UITextHelper.GetTextForUI("registro_nacimiento", getApplicationContext()));

        TextView country = findViewById(R.id.countryTextView);
        country.setText(UITextHelper.GetTextForUI("registro_pais", getApplicationContext()));

        passwordText.setHint(UITextHelper.GetTextForUI("login_contrasena", getApplicationContext()));

        EditText email = findViewById(R.id.emailEditText);
        email.setHint(UITextHelper.GetTextForUI("registro_correo", getApplicationContext()));

        Button sendButton = findViewById(R.id.submitButton);
        sendButton.setText(UITextHelper.GetTextForUI("registro_enviar", getApplicationContext()));

        RadioButton menButton = findViewById(R.id.maleRadioButton);
        menButton.setText(UITextHelper.GetTextForUI("registro_hombre", getApplicationContext()));

        RadioButton femaleButton = findViewById(R.id.femaleRadioButton);
        femaleButton.setText(UITextHelper.GetTextForUI("registro_mujer", getApplicationContext()));

        Button birthdayButton = findViewById(R.id.birthdayButton);
        birthdayButton.setText(UITextHelper.GetTextForUI("registro_btn_nacimiento", getApplicationContext()));

        TextView disclaimer = findViewById(R.id.registerDisclaimer);
        disclaimer.setText(
                UITextHelper.GetTextForUI("registro_terminos", getApplicationContext()));

    }

    /**
     * Each adapter gets the server-provided list and a localized prompt text. Replacing an adapter
     * resets that spinner's selection, which is why onResume calls this only once.
     */
    private void setDropDownAdapters() {
        countrySpinner.setAdapter(
                new SimpleSpinnerAdapter(this, _initialLoad.getPaises(), UITextHelper.GetTextForUI("registro_btn_pais", getApplicationContext()))
        );
        careerSpinner.setAdapter(
                new SimpleSpinnerAdapter(this, _initialLoad.getProfesiones(), UITextHelper.GetTextForUI("registro_btn_profesion", getApplicationContext()))
        );
    }

    /**
     * Has the View-parameter form used for layout click handlers. When validation fails, it shows
     * a generic form error popup and sends nothing.
     */
    public void sendButton(View v) {
        String alertTitle = GetText("atencion_titulo");
        String alertOk = GetText("atencion_ok");

        if (!areInputsValid()) {
            String alertMessage = GetText("registro_error_formulario");

            UITextHelper.showPopUp(
                    alertTitle, alertMessage, alertOk, this);
            return;
        }
        processRegistration();

    }

    public void Back (View v) {
        onBackPressed();
    }


    /**
     * Requires USER in settings. If the male button is not checked, "F" is sent, including when
     * neither button is checked. Only a reply with an empty message leaves the screen; an error or
     * a failure keeps it open with a popup.
     */
    private void processRegistration(){
        // Runs only after areInputsValid has passed, so both spinners are off position 0 and
        // _birthDate is non-null before Utility.CrDateString formats it. The selected items are
        // cast to Pais and Profesion to read their ids.
        RestClient.GetApiService().CompleteRegister(
                SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class).getUsuarioId(),
                maleRadioButton.isChecked()?"M":"F",
                ((Pais) countrySpinner.getSelectedItem()).getPaisId(),
                ((Profesion) careerSpinner.getSelectedItem()).getProfesionId(),
                Utility.CrDateString(_birthDate)).enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                // A null body, as on an error status, counts as a failure just like a non-empty
                // message.
                if (response.body() != null && "".equals(response.body().getMessage())) {
                    onBackPressed();
                } else {
                    UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("registro_error"), GetText("alert_ok"), AdditionalInformationActivity.this);
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), AdditionalInformationActivity.this);
            }
        });
    }


    /**
     * The single & does not short-circuit, so all three checks always run. The result is true only
     * when both spinners are past position 0 and a date has been picked.
     */
    public boolean areInputsValid() {
        return IsSpinnerValid(countrySpinner) &
                IsSpinnerValid(careerSpinner) &
                _birthDate != null;
    }

    /**
     * Position 0 counts as no choice. Selecting the first entry returns false, and any later entry
     * returns true.
     */
    private Boolean IsSpinnerValid(Spinner mySpinner){
        if (mySpinner.getSelectedItemPosition() == 0){
            return false;
        }
        else{
            return true;
        }
    }

    private void displayDate(Date date) {
        // Uses the device's short date format for the current locale and settings, so the same
        // date can read differently on different devices.
        DateFormat fmtDate = android.text.format.DateFormat.getDateFormat(
                getApplicationContext());
        Button birthdayButton = findViewById(R.id.birthdayButton);

        birthdayButton.setText(fmtDate.format(date));
    }

    /**
     * Resolves a localized string with the activity as context, while setUILabels passes the
     * application context.
     */
    public String GetText(String keyName) {
        return UITextHelper.GetTextForUI(keyName, this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that view inflation in this activity goes through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
