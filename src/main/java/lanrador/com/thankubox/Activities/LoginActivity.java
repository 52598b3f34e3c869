/*
 * Signs a user in by username and password, through Facebook or through Google; each route ends in
 * a REST call that returns a LoginResponse. If the call succeeds and the response's login flag is
 * true, the response is stored as the USER setting, NearbyActivity starts and this activity
 * finishes. Otherwise a popup shows either a login error or a connection error. Google sign-in is
 * prepared in onCreate and returns through onActivityResult under RC_SIGN_IN. The Facebook button
 * and its CallbackManager are rebuilt on every resume, and onActivityResult passes every result on
 * to that manager.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity  {

    /**
     * Facebook SDK login widget, bound to the same facebookButton view that SetUILabels labels
     * through a plain Button reference.
     */
    private LoginButton loginButton;
    /**
     * Created again on each resume and shared by the Facebook button registration and
     * onActivityResult, so both must use the instance from the same resume.
     */
    private CallbackManager callbackManager;
    /**
     * Assigned in SetUILabels to the inner edit fields; Login reads both fields, so Login depends
     * on onResume having run first.
     */
    private TextView nameInput;
    private TextView passwordInput;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private static final String TAG = "GoogleActivity";
    /**
     * Request code that links the Google sign-in intent started from the sign-in button to its
     * result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // Asks Google sign-in for an ID token issued for the client id stored as
        // default_web_client_id, and for the account email that LoginGoogle later sends.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // Started for a result so that the chosen account comes back through
                // onActivityResult under RC_SIGN_IN.
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard listener, the Facebook setup and the labels all look views up again on
        // every resume.
        ConfigureKeyboardSubmit();
        // Must be created before configureFacebookLogin, which registers the button callback on
        // this manager.
        callbackManager = CallbackManager.Factory.create();
        configureFacebookLogin();
        SetUILabels();
        // Keeps the soft keyboard hidden when the screen appears, even though the form has edit
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Besides setting texts, this assigns the nameInput and passwordInput fields to the edit
     * views. The later local variables with the same names, and the local loginButton, shadow the
     * fields only inside this method, so the fields keep the edit views and the Facebook widget.
     */
    private void SetUILabels()
    {
        nameInput = findViewById(R.id.nameInputEdit);
        passwordInput = findViewById(R.id.passwordInputEdit);
        TextView firstTimeText = findViewById(R.id.firstTimeText);
        firstTimeText.setText(UITextHelper.GetTextForUI("login_primera", getApplicationContext()));
        TextView registerHereButton = findViewById(R.id.registerHereButton);
        registerHereButton.setText(UITextHelper.GetTextForUI("login_registrate", getApplicationContext()));
        // The hint goes on the TextInputLayout that wraps the edit field, not on the field itself.
        TextInputLayout nameInput = findViewById(R.id.nameInput);
        nameInput.setHint(UITextHelper.GetTextForUI("login_usuario", getApplicationContext()));
        TextInputLayout passwordInput = findViewById(R.id.passwordInput);
        passwordInput.setHint(UITextHelper.GetTextForUI("login_contrasena", getApplicationContext()));
        TextView loginButton = findViewById(R.id.loginButton);
        loginButton.setText(UITextHelper.GetTextForUI("login_entrar", getApplicationContext()));
        Button facebookButton = findViewById(R.id.facebookButton);
        facebookButton.setText(UITextHelper.GetTextForUI("login_facebook", getApplicationContext()));
    }

    private void configureFacebookLogin()
    {
        loginButton = findViewById(R.id.facebookButton);
        // Requests the public_profile and email permissions, which the Graph request below relies
        // on for names and email.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Shown before the Graph request starts; each exit of the flow below, whether
                // success, REST failure or JSON error, dismisses it.
                final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(LoginActivity.this);
                progress.setCancelable(false);
                progress.show();

                // Builds a request for the current user's Graph profile using the granted access
                // token; onCompleted runs after executeAsync at the end of this method.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // getString throws JSONException when a field is missing from
                                    // the result, as email can be; that case goes to the catch
                                    // below and shows the login error.
                                    String fbId = object.getString("id");
                                    String email = object.getString("email");
                                    String name = object.getString("first_name");
                                    String lastname = object.getString("last_name");

                                    // The argument order differs from LoginGoogle: here the email
                                    // is the fifth argument and null is passed fourth, while
                                    // LoginGoogle passes the email fourth and the image URL fifth.
                                    Call<LoginResponse> call = RestClient.GetApiService().LoginFb(fbId, name, lastname, null, email);
                                    call.enqueue(new Callback<LoginResponse>() {
                                        @Override
                                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                                            progress.dismiss();
                                            // Short-circuit evaluation skips the body for non-2xx
                                            // responses; a 2xx response with login false shows the
                                            // same error as a rejected password.
                                            if (!response.isSuccessful() || !response.body().getLogin())
                                                UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("login_error"), GetText("alert_ok"), LoginActivity.this);
                                            else
                                            {
                                                LoginResponse loginResponse = response.body();
                                                // The whole response is stored as USER, which later
                                                // screens read back; InboxActivity, for example,
                                                // uses it for its header and its conversation query.
                                                SettingsHelper.SetVariable(SettingType.USER, loginResponse);
                                                Intent intent = new Intent(LoginActivity.this, NearbyActivity.class);
                                                startActivity(intent);
                                                // Finishing removes the login screen, so pressing
                                                // back in NearbyActivity does not return here.
                                                LoginActivity.this.finish();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                                            progress.dismiss();
                                            UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), LoginActivity.this);
                                        }
                                    });

                                } catch (JSONException e) {
                                    progress.dismiss();
                                    UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("login_error"), GetText("alert_ok"), LoginActivity.this);
                                }
                            }
                        });

                // The Graph API returns only the fields named here, so any key read in onCompleted
                // must appear in this list.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, email, first_name, last_name, gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                LoginManager.getInstance();
            }

            @Override
            public void onError(FacebookException exception) {
                // Errors from the Facebook SDK show the same popup as rejected credentials.
                UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("login_error"), GetText("alert_ok"), LoginActivity.this);
            }
        });
    }

    public String GetText(String name)
    {
        return UITextHelper.GetTextForUI(name, this);
    }

    private void ConfigureKeyboardSubmit()
    {
        EditText passwordInputEdit = findViewById(R.id.passwordInputEdit);
        // Pressing Done on the password keyboard runs Login with a null view, which is allowed
        // because Login never reads its parameter. Returning true consumes the action; any other
        // action returns false and keeps its default handling.
        passwordInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Login(null);
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void Login(View v)
    {
        // If either field is empty, the login error popup appears and no network call is made.
        if (nameInput.getText().toString().length() == 0 || passwordInput.getText().toString().length() == 0)
            UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("login_error"), GetText("alert_ok"), this);
        else {
            // The credentials are read once, when the call is built; the spinner appears before
            // the call is enqueued.
            Call<LoginResponse> call = RestClient.GetApiService().Login(nameInput.getText().toString(), passwordInput.getText().toString());
            final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
            progress.setCancelable(false);
            progress.show();

            call.enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Dismissed first on every callback path, so the non-cancelable spinner does
                    // not outlive the request.
                    progress.dismiss();
                    if (!response.isSuccessful() || !response.body().getLogin())
                        UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("login_error"), GetText("alert_ok"), LoginActivity.this);
                    else {
                        LoginResponse loginResponse = response.body();
                        SettingsHelper.SetVariable(SettingType.USER, loginResponse);
                        Intent intent = new Intent(LoginActivity.this, NearbyActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    progress.dismiss();
                    UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), LoginActivity.this);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RC_SIGN_IN results with RESULT_OK go through the Google path; cancelled sign-ins
        // and other request codes reach only the Facebook manager below.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(data);

                try {
                    final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
                    progress.setCancelable(false);
                    progress.show();

                    // getResult rethrows a sign-in failure as ApiException, which the catch below
                    // receives.
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    String googleId = account.getId();
                    String email = account.getEmail();
                    String givenName = account.getGivenName();
                    String familyName = account.getFamilyName();
                    // accounts without a profile photo have no photo URL
                    String imageUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null;

                    // Sends the Google id, given and family names, email and the photo URL, or
                    // null when the account has no photo.
                    Call<LoginResponse> call = RestClient.GetApiService().LoginGoogle(googleId, givenName, familyName, email, imageUrl);
                    call.enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            progress.dismiss();
                            // Same rule as the other two routes: a success status with login true
                            // stores USER and moves on, anything else shows the login error.
                            if (!response.isSuccessful() || !response.body().getLogin())
                                UITextHelper.showPopUp(GetText("atencion_titulo"), GetText("login_error"), GetText("alert_ok"), LoginActivity.this);
                            else
                            {
                                LoginResponse loginResponse = response.body();
                                SettingsHelper.SetVariable(SettingType.USER, loginResponse);
                                Intent intent = new Intent(LoginActivity.this, NearbyActivity.class);
                                startActivity(intent);
                                LoginActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            progress.dismiss();
                            UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), LoginActivity.this);
                        }
                    });

                } catch (ApiException e) {
                }
            }
        }
        // Runs for every request code, including RC_SIGN_IN, because the Facebook button reports
        // its result through the CallbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    public void Register(View v)
    {
        // Opens registration without finishing this screen, so pressing back from it returns to
        // login.
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Same ViewPump wrapping as the other activities, so this screen's inflated views go
        // through the same interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
