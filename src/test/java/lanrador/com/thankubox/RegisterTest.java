/*
 * Drives the sign-up screens end to end under Robolectric: a user reaches the register form from
 * login, fills it, submits it, and the user record the server then holds is checked field by
 * field. openRegister, typeAccount and pickDetails are the shared steps. pickDetails works on any
 * activity with the country and career spinners and the birthday picker, so RegisterActivity and
 * AdditionalInformationActivity are filled the same way. Robolectric only records started
 * activities, so each test builds the next screen itself from the intent assertOpens hands back.
 * ShadowUpActivity is applied only to the test that leaves through the back button.
 */
package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import lanrador.com.thankubox.Activities.AdditionalInformationActivity;
import lanrador.com.thankubox.Activities.LoginActivity;
import lanrador.com.thankubox.Activities.NearbyActivity;
import lanrador.com.thankubox.Activities.RegisterActivity;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;

public class RegisterTest extends AppTest {

    private RegisterActivity openRegister() throws Exception {
        initialLoad();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerHereButton).performClick();
        // The login click only records the intent, so the register screen is built from that
        // intent, as the app would have started it.
        return Robolectric.buildActivity(RegisterActivity.class, assertOpens(login, RegisterActivity.class)).setup().get();
    }

    private static void typeAccount(RegisterActivity register) {
        // fields and values are parallel arrays: index i of one is typed into index i of the
        // other, so both need the same length.
        int[] fields = {R.id.usernameEditText, R.id.passwordEditText, R.id.firstNameEditText, R.id.lastNameEditText, R.id.emailEditText};
        String[] values = {"eva", "pw9", "Eva", "Ruiz", "eva@example.com"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) register.findViewById(fields[i])).setText(values[i]);
        }
    }

    /** Brasil, Docente, 20 July 1998. */
    private static void pickDetails(AppCompatActivity activity) {
        ((Spinner) activity.findViewById(R.id.countrySpinner)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.careerSpinner)).setSelection(3);
        activity.findViewById(R.id.birthdayButton).performClick();
        // Runs the work posted on the main looper, so the picker fragment's show transaction is
        // committed and the fragment can be found by tag below.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_date_picker_name")).requireDialog();
        // DatePicker months count from 0, so 6 is July and the stored birth date becomes
        // 1998-07-20.
        picker.updateDate(1998, 6, 20);
        // The positive button makes the dialog report the date to its date-set listener, which
        // passes it on to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets whatever the listener posted run before the caller reads or submits the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersFromLogin() throws Exception {
        RegisterActivity register = openRegister();
        typeAccount(register);
        // The genero value F in the record is expected to come from this choice.
        register.findViewById(R.id.femaleRadioButton).performClick();
        pickDetails(register);
        assertEquals("Brasil", ((Spinner) register.findViewById(R.id.countrySpinner)).getSelectedItem().toString());
        register.findViewById(R.id.submitButton).performClick();
        assertOpens(register, NearbyActivity.class);
        // The expected string gives the listed server fields of user eva in order: F from the
        // radio button, 2 and 3 matching the spinner positions, and the date from updateDate(1998,
        // 6, 20) with its month moved up by one.
        assertEquals("pw9 Eva Ruiz eva@example.com F 2 3 1998-07-20",
                fields(serverUser("usuario", "eva"), "contrasena", "nombre", "apellido", "correo", "genero", "pais", "profesion", "nacimiento"));
    }

    /** Plays the activity manager's part in going up, which Robolectric leaves out: the parent gets the intent. */
    @Implements(Activity.class)
    public static class ShadowUpActivity extends ShadowActivity {
        /**
         * The real activity this shadow stands beside, which the override acts on.
         */
        @RealObject
        private Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            // Starting the intent records it, so assertOpens can see LoginActivity. Finishing
            // makes isFinishing true, as the test checks.
            activity.startActivity(upIntent);
            activity.finish();
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowUpActivity.class)
    public void incompleteFormShowsPopupAndBackLeaves() throws Exception {
        RegisterActivity register = openRegister();
        typeAccount(register);
        // Only the account fields are typed, and gender, country, career and birthday stay unset,
        // so the submit must stop at the popup.
        register.findViewById(R.id.submitButton).performClick();
        assertEquals("Please fill in every field.", popupMessage());
        // Nothing reached the server, so no user eva exists.
        assertNull(serverUser("usuario", "eva"));

        // With ShadowUpActivity in place, going back is expected to open LoginActivity and finish
        // the register screen.
        register.findViewById(R.id.backButton).performClick();
        assertOpens(register, LoginActivity.class);
        assertTrue(register.isFinishing());
    }

    @Test
    public void nearbyAsksOnceToCompleteTheRegistration() throws Exception {
        logIn("luis", "abcd");
        giveLocation();
        ActivityController<NearbyActivity> nearby = Robolectric.buildActivity(NearbyActivity.class).setup();
        // The first resume of NearbyActivity opens the details form and records REGISTER_DETAILS
        // as yes.
        Intent details = assertOpens(nearby.get(), AdditionalInformationActivity.class);
        assertEquals("yes", SettingsHelper.GetVariable(SettingType.REGISTER_DETAILS, String.class));
        View menu = nearby.get().findViewById(R.id.menuButton);
        menu.setVisibility(View.GONE); // shown again when GetNewMessages answers the next resume
        nearby.pause().resume();
        // Waiting for the menu proves that the resume's work has run. The null below then means
        // the second resume asked for nothing, not that it had not run yet.
        waitFor(() -> menu.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(nearby.get()).getNextStartedActivity());

        // The details form is built from the intent NearbyActivity started, as the app would open
        // it.
        AdditionalInformationActivity complete = Robolectric.buildActivity(AdditionalInformationActivity.class, details).setup().get();
        complete.findViewById(R.id.maleRadioButton).performClick();
        pickDetails(complete);
        complete.findViewById(R.id.submitButton).performClick();
        // The submit completes asynchronously, so the test waits until the form finishes before it
        // reads the server.
        waitFor(complete::isFinishing);
        // Same mapping as in registersFromLogin, with M coming from the male choice.
        assertEquals("M 2 3 1998-07-20", fields(serverUser("usuario", "luis"), "genero", "pais", "profesion", "nacimiento"));
    }

    @Test
    public void choicesOutlastAResume() throws Exception {
        initialLoad();
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        pickDetails(register.get());
        // A pause and resume must leave both spinners at the positions that were picked.
        register.pause().resume();
        assertEquals(2, ((Spinner) register.get().findViewById(R.id.countrySpinner)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) register.get().findViewById(R.id.careerSpinner)).getSelectedItemPosition());
    }

    @Test
    public void serverErrorsKeepBothFormsOpenWithAPopup() throws Exception {
        logIn("luis", "abcd");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        typeAccount(register);
        pickDetails(register);
        AdditionalInformationActivity complete = Robolectric.buildActivity(AdditionalInformationActivity.class).setup().get();
        pickDetails(complete);
        // Errors are switched on only after both forms are built and filled, so only the two
        // submits below meet them.
        serverAnswersErrors();

        register.findViewById(R.id.submitButton).performClick();
        waitFor(() -> popupMessage() != null);
        assertEquals("We couldn't complete your sign-up.", popupMessage());
        // Dismissed so that the wait below looks for the second form's popup instead of passing at
        // once on the first.
        ShadowDialog.getLatestDialog().dismiss();
        complete.findViewById(R.id.submitButton).performClick();
        waitFor(() -> popupMessage() != null);
        assertEquals("We couldn't complete your sign-up.", popupMessage());
        // A failed sign-up closes neither form, so the user can try again.
        assertFalse(register.isFinishing() || complete.isFinishing());
    }
}
