/*
 * Robolectric tests drive the login screen through its name and password form and its Facebook and
 * Google buttons. Each test starts from a fresh LoginActivity, built in the @Before method after
 * initialLoad. submit fills the form and clicks it, and answerSignIn feeds a canned account intent
 * back as the provider's result. assertLoggedIn then checks that Nearby opens and that the saved
 * user matches the server's record.
 */
package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lanrador.com.thankubox.Activities.LoginActivity;
import lanrador.com.thankubox.Activities.NearbyActivity;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Services.Models.LoginResponse;

public class LoginTest extends AppTest {

    /**
     * Popup text expected for both an empty password and a wrong one.
     */
    private static final String LOGIN_ERROR = "Wrong user name or password.";
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        initialLoad();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are set before the click, so the login handler reads the new texts.
     */
    private void submit(String name, String password) {
        ((EditText) login.findViewById(R.id.nameInputEdit)).setText(name);
        ((EditText) login.findViewById(R.id.passwordInputEdit)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    /**
     * Finds the server record whose field equals value and compares its usuario_id with the id
     * saved under SettingType.USER. It returns that record so callers can check more of its
     * fields.
     */
    private JsonObject assertLoggedIn(String field, String value) throws Exception {
        assertOpens(login, NearbyActivity.class);
        JsonObject user = serverUser(field, value);
        assertEquals(user.get("usuario_id").getAsInt(), (int) SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class).getUsuarioId());
        return user;
    }

    @Test
    public void logsInWithNameAndPassword() throws Exception {
        // The empty-password popup is read right after the click with no waiting, so this case
        // must be answered on the spot, before any server call.
        submit("ana", "");
        assertEquals(LOGIN_ERROR, popupMessage());
        // Dismissed so the wait below waits for the wrong-password popup and is not met by this
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        submit("ana", "4321");
        waitFor(() -> popupMessage() != null);
        assertEquals(LOGIN_ERROR, popupMessage());
        ShadowDialog.getLatestDialog().dismiss();
        submit("ana", "1234");
        assertLoggedIn("usuario", "ana");
    }

    /**
     * Clicks the provider button, takes the intent it started for a result, and answers that same
     * intent with RESULT_OK and the given account extras.
     */
    private void answerSignIn(int button, Intent account) {
        login.findViewById(button).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Also drains the plain started-activity queue, so the Nearby check in assertLoggedIn is
        // not handed the sign-in intent instead.
        shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, account);
    }

    @Test
    public void logsInWithFacebook() throws Exception {
        answerSignIn(R.id.facebookButton, new Intent().putExtra(AccessToken.EXTRA_ID, "fb7").putExtra(AccessToken.EXTRA_EMAIL, "eva@example.com")
                .putExtra(AccessToken.EXTRA_FIRST_NAME, "Eva").putExtra(AccessToken.EXTRA_LAST_NAME, "Ruiz"));
        assertEquals("Eva Ruiz eva@example.com", fields(assertLoggedIn("fbid", "fb7"), "nombre", "apellido", "correo"));
    }

    @Test
    public void logsInWithGoogle() throws Exception {
        answerSignIn(R.id.sign_in_button, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "g42").putExtra(GoogleSignInAccount.EXTRA_EMAIL, "leo@example.com")
                .putExtra(GoogleSignInAccount.EXTRA_GIVEN_NAME, "Leo").putExtra(GoogleSignInAccount.EXTRA_FAMILY_NAME, "Paz"));
        assertEquals("Leo Paz leo@example.com", fields(assertLoggedIn("googleid", "g42"), "nombre", "apellido", "correo"));
    }
}
