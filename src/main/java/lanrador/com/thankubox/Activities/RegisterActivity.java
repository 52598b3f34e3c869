/*
 * Collects a new account's details, sends them to the REST register call and, on success, stores
 * the returned user and opens NearbyActivity. Views are looked up, listeners attached and labels
 * set in every onResume; the country and profession spinners get their adapters only the first
 * time, so a resume keeps what was picked. Dropdown data comes from the INITIAL_LOAD setting, and
 * every visible text is fetched by key through UITextHelper. sendButton runs areInputsValid first
 * and calls processRegistration only when every field passes. A birthday picked in the calendar
 * dialog is kept in _selectedDate and shown on the birthday button.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.Intent;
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
import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Helpers.Utility;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Models.Pais;
import lanrador.com.thankubox.Services.Models.Profesion;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Initial-load data read from settings on each resume; its country and profession lists feed
     * the spinner adapters.
     */
    private InitialLoadResponse _initialLoad;

    private ImageView backButton;

    private Spinner careerSpinner;
    private Spinner countrySpinner;
    private RadioButton maleRadioButton;

    private TextView registerDisclaimer;

    private EditText usernameText;
    private EditText passwordText;
    private EditText firstNameText;
    private EditText lastNameText;
    private EditText emailText;
    
    /**
     * Tag under which the date picker dialog is added to the fragment manager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    /**
     * Birthday at local midnight, or null until a date is picked; validation requires it and
     * registration sends it.
     */
    private Date _selectedDate;

    /**
     * Only inflates the layout; view lookup, listeners and labels are all set in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


    }

    /**
     * Caches the form views in fields; onResume calls it before setUILabels, which relies on
     * passwordText already being set.
     */
    private void loadFieldsFromUI(){

        usernameText = findViewById(R.id.usernameEditText);
        passwordText = findViewById(R.id.passwordEditText);
        firstNameText = findViewById(R.id.firstNameEditText);
        lastNameText = findViewById(R.id.lastNameEditText);
        emailText = findViewById(R.id.emailEditText);
        maleRadioButton =  findViewById(R.id.maleRadioButton);
        countrySpinner = findViewById(R.id.countrySpinner);
        careerSpinner =  findViewById(R.id.careerSpinner);
        backButton = findViewById(R.id.backButton);
        registerDisclaimer = findViewById(R.id.registerDisclaimer);
    }
    /**
     * Rebuilds listeners and labels on every resume, reading the initial-load setting again first.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final Calendar cal = Calendar.getInstance();

        // Must come before setDropDownAdapters, which reads the country and profession lists from
        // this object.
        _initialLoad = SettingsHelper.GetVariable(SettingType.INITIAL_LOAD, InitialLoadResponse.class);

        loadFieldsFromUI();

        // A new picker dialog is built on each click, preselecting the date captured in cal when
        // onResume ran.
        final Button birthdayButton = findViewById(R.id.birthdayButton);
        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment();
                calendarDatePickerDialogFragment
                        .setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                            @Override
                            public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(0); // clear fields
                                // Month is zero-based as in Calendar, so picking 5 March 1990
                                // gives monthOfYear 2 and a Date at 00:00:00 local time.
                                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                Date selectedDate = calendar.getTime();
                                _selectedDate = selectedDate;
                                displayDate(selectedDate);
                            }
                        })
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setDateRange(new MonthAdapter.CalendarDay(1920,1,1), null)
                        .setPreselectedDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
                        .setDoneText("Done")
                        .setCancelText("Cancel");
                // Showing the dialog through the support fragment manager ties it to this
                // activity's lifecycle.
                calendarDatePickerDialogFragment.show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);

            }
        });

        // Each adapter gets a prompt string. Validation treats spinner position 0 as "nothing
        // chosen". Set once, so a resume keeps the chosen country and profession.
        if (countrySpinner.getAdapter() == null) {
            setDropDownAdapters();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the parent activity declared for this one rather than just popping the
                // back stack.
                NavUtils.navigateUpFromSameTask(RegisterActivity.this);
            }
        });

        setUILabels();
        // setUILabels puts the prompt back on the birthday button; a picked date replaces it.
        if (_selectedDate != null) {
            displayDate(_selectedDate);
        }
        // Keeps the keyboard hidden until the user taps a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Each label or hint is looked up by key through UITextHelper, so the wording comes from that
     * helper and not from the layout. The locals re-find the same views the fields hold.
     */
    private void setUILabels() {
        TextView titleLabel = findViewById(R.id.registerTextView);
        titleLabel.setText(UITextHelper.GetTextForUI("registro_registro", getApplicationContext()));

        EditText firstNameText = findViewById(R.id.firstNameEditText);
        firstNameText.setHint(UITextHelper.GetTextForUI("registro_nombre", getApplicationContext()));

        EditText lastNameText = findViewById(R.id.lastNameEditText);
        lastNameText.setHint(UITextHelper.GetTextForUI("registro_apellido", getApplicationContext()));

        TextView genderLabel = findViewById(R.id.genderTextView);
        genderLabel.setText(UITextHelper.GetTextForUI("registro_genero", getApplicationContext()));

        TextView carreerLabel = findViewById(R.id.careerTextView);
        carreerLabel.setText(UITextHelper.GetTextForUI("registro_profesion", getApplicationContext()));

        TextView birthDateLabel = findViewById(R.id.birthdateTextView);
        birthDateLabel.setText(UITextHelper.GetTextForUI("registro_nacimiento", getApplicationContext()));

        TextView countryLabel = findViewById(R.id.countryTextView);
        countryLabel.setText(UITextHelper.GetTextForUI("registro_pais", getApplicationContext()));

        passwordText.setHint(UITextHelper.GetTextForUI("login_contrasena", getApplicationContext()));

        EditText emailField = findViewById(R.id.emailEditText);
        emailField.setHint(UITextHelper.GetTextForUI("registro_correo", getApplicationContext()));

        Button sendButton = findViewById(R.id.submitButton);
        sendButton.setText(UITextHelper.GetTextForUI("registro_enviar", getApplicationContext()));

        RadioButton maleRadioButton = findViewById(R.id.maleRadioButton);
        maleRadioButton.setText(UITextHelper.GetTextForUI("registro_hombre", getApplicationContext()));

        RadioButton femaleRadioButton = findViewById(R.id.femaleRadioButton);
        femaleRadioButton.setText(UITextHelper.GetTextForUI("registro_mujer", getApplicationContext()));

        Button birthdayButton = findViewById(R.id.birthdayButton);
        birthdayButton.setText(UITextHelper.GetTextForUI("registro_btn_nacimiento", getApplicationContext()));

        TextView registerDisclaimer = findViewById(R.id.registerDisclaimer);
        registerDisclaimer.setText(UITextHelper.GetTextForUI("registro_terminos", getApplicationContext()));

    }

    /**
     * The third argument is the prompt shown at position 0, which IsSpinnerValid treats as no
     * choice.
     */
    private void setDropDownAdapters() {
        SimpleSpinnerAdapter countryAdapter = new SimpleSpinnerAdapter(this, _initialLoad.getPaises(), UITextHelper.GetTextForUI("registro_btn_pais", getApplicationContext()) );
        SimpleSpinnerAdapter careersAdapter = new SimpleSpinnerAdapter(this, _initialLoad.getProfesiones(), UITextHelper.GetTextForUI("registro_btn_profesion", getApplicationContext()));
        countrySpinner.setAdapter(countryAdapter);
        careerSpinner.setAdapter(careersAdapter);
    }

    /**
     * The View parameter gives this the signature Android needs for a layout onClick handler; the
     * warning dialog uses texts looked up by key.
     */
    public void sendButton (View v){
        String title = GetText("atencion_titulo");
        String ok = GetText("atencion_ok");
        if (!areInputsValid()){
            String message = GetText("registro_error_formulario");
            UITextHelper.showPopUp(title,message,ok,this);
        }else{
            processRegistration();
        }
    }

    /**
     * Runs only after areInputsValid passes, so both spinners are past position 0 and
     * _selectedDate is non-null when it is cast, read and formatted here.
     */
    private void processRegistration(){

        Call<LoginResponse> call = RestClient.GetApiService().Register(
                this.firstNameText.getText().toString(),
                this.lastNameText.getText().toString(),
                this.emailText.getText().toString(),
                this.usernameText.getText().toString(),
                this.passwordText.getText().toString(),
                this.maleRadioButton.isChecked() ? "M" : "F",
                ((Pais)this.countrySpinner.getSelectedItem()).getPaisId(),
                ((Profesion)this.careerSpinner.getSelectedItem()).getProfesionId(),
                Utility.CrDateString(_selectedDate));

        // The non-cancelable spinner blocks further taps until a callback dismisses it.
        final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
        progress.setCancelable(false);
        progress.show();

        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                progress.dismiss();
                // Success needs a body whose login flag is true; a null body or a false flag both
                // show the generic registration error.
                if( response.body() != null && response.body().getLogin()){
                    // Stores the response as the logged-in user for later screens to read from
                    // settings.
                    SettingsHelper.SetVariable(SettingType.USER, response.body());
                    Intent searchLocaleIntent = new Intent(RegisterActivity.this, NearbyActivity.class);

                    startActivity(searchLocaleIntent);
                    // Finishing removes the form from the back stack, so back from NearbyActivity
                    // does not return here.
                    finish();

                }else{
                    String title = GetText("alert_error_titulo");
                    String message = GetText("registro_error");
                    String ok = GetText("alert_ok");
                    UITextHelper.showPopUp(title,message,ok,RegisterActivity.this);
                }
            }

            // Network or parsing failures reach this branch and show the connection error instead
            // of the registration error.
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progress.dismiss();
                String title = GetText("alert_error_titulo");
                String message = GetText("alert_error_internet");
                String ok = GetText("alert_ok");
                UITextHelper.showPopUp(title,message,ok,RegisterActivity.this);
            }
        });

    }
    /**
     * Uses non-short-circuit & so every check runs even after one fails; the result is true only
     * if all fields are filled, both spinners are past position 0 and a birthday is set.
     */
    public boolean areInputsValid() {

        return
                IsTextInputValid(usernameText, "") &
                IsTextInputValid(passwordText, "") &
                IsTextInputValid(firstNameText, "") &
                IsTextInputValid(lastNameText, "") &
                IsTextInputValid(emailText,"") &
                IsSpinnerValid(countrySpinner) &
                IsSpinnerValid(careerSpinner) &
                _selectedDate != null;
    }
    /**
     * Trims before checking, so a field holding only spaces counts as empty.
     */
    private Boolean IsTextInputValid(EditText input, String error){

        String inputText = input.getText().toString().trim();
        if( inputText.length() == 0){
            return false;
        }
        return true;

    }


    /**
     * Position 0 holds the adapter's prompt, so only a later position counts as a choice.
     */
    private Boolean IsSpinnerValid(Spinner mySpinner) {
        if (mySpinner.getSelectedItemPosition() == 0){
            return false;
        }else{
            return true;
        }
    }




    /**
     * Formats with the device's short date format, e.g. 3/5/90 under a US locale.
     */
    private void displayDate(Date date) {

        final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        Button birthdayButton =  findViewById(R.id.birthdayButton);
        birthdayButton.setText(dateFormat.format(date));
    }
    /**
     * Looks up UI text by key using the activity as context.
     */
    public String GetText(String text){
        return UITextHelper.GetTextForUI(text, this);
    }

    /**
     * Wrapping the base context routes this activity's view inflation through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
