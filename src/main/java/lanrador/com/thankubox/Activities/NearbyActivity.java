/*
 * Lists venues near the device and lets the user search them, pick one to rate, open the inbox or
 * log out. onResume binds the views, fills the list from the stored INITIAL_LOAD response and
 * refreshes the message badge. onStart connects a Google API client, and its onConnected callback
 * starts location updates. The first fix lands in onLocationChanged, which stops updates, keeps
 * the location in mLastLocation and, while resumed is set, calls refreshPlaces. Both the keyboard
 * search and refreshPlaces send that location with the search text and redraw the list through
 * SetupListView. Picking a venue stores a ReviewPayload under REVIEW_PAYLOAD and opens
 * RatingActivity.
 */
package lanrador.com.thankubox.Activities;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import lanrador.com.thankubox.Adapters.PlaceAdapter;
import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Models.ReviewPayload;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import lanrador.com.thankubox.Services.Models.Locale;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Models.MensajesNuevosResponse;
import lanrador.com.thankubox.Services.Models.SearchResponse;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private ListView placesList;
    private EditText searchInput;
    private TextView noVenuesNearbyText;
    /**
     * Built once per activity instance in onStart, connected on every start and disconnected in
     * onStop; every FusedLocationApi call here passes it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until a fix arrives or getLastLocation returns one; the keyboard search and
     * refreshPlaces do nothing while it is null.
     */
    private Location mLastLocation;
    private GoogleSignInClient mGoogleSignInClient;
    private InitialLoadResponse response;
    private ConstraintLayout badgeLayout;
    private TextView notificationsLabel;
    private ImageView hamburgerImage;
    /**
     * Rebuilt by each startLocationUpdates call and reused by onRequestPermissionsResult when
     * permission arrives later.
     */
    private LocationRequest mLocationRequest;

    /**
     * True at construction and set again on every resume, then cleared once a fix is handled. So
     * only the first fix after a resume triggers the automatic refresh.
     */
    private boolean resumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Views must be bound first, because every call below writes to these fields.
        loadControlsFromUi();
        SetUILabels();
        setUpLayoutAnimations();
        setInputEnterEvent(searchInput);
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build());
        // The list is first filled from the stored INITIAL_LOAD response, before any fix exists; a
        // later refresh or search replaces it.
        response = SettingsHelper.GetVariable(SettingType.INITIAL_LOAD, InitialLoadResponse.class);
        SetupListView(response.getLocales());
        // Dropping REVIEW_PAYLOAD forgets any venue picked on an earlier visit; a list click
        // stores a fresh one.
        SettingsHelper.RemoveVariable(SettingType.REVIEW_PAYLOAD);
        resumed = true;
        // Runs on every resume, so the badge is brought up to date each time the screen comes
        // back.
        loadRecentMessages();
    }

    private void loadRecentMessages() {
        // Uses getUsuarioId from the LoginResponse stored under USER.
        Call<MensajesNuevosResponse> call = RestClient.GetApiService().GetNewMessages(SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class).getUsuarioId());
        call.enqueue(new Callback<MensajesNuevosResponse>() {
            @Override
            public void onResponse(Call<MensajesNuevosResponse> call, Response<MensajesNuevosResponse> response) {
                // An error status has no body and, like a failure, changes nothing.
                if (response.body() == null) {
                    return;
                }
                // When getUsuarioCompleto is 0 and REGISTER_DETAILS is unset, the flag is set to
                // "yes" before AdditionalInformationActivity opens, so this redirect happens once.
                // Logout removes the flag, so it can happen again after the next login.
                if (response.body().getUsuarioCompleto() != null && response.body().getUsuarioCompleto() == 0 && SettingsHelper.GetVariable(SettingType.REGISTER_DETAILS, String.class) == null) {
                    SettingsHelper.SetVariable(SettingType.REGISTER_DETAILS, "yes");
                    Intent intent = new Intent(NearbyActivity.this, AdditionalInformationActivity.class);
                    startActivity(intent);
                }
                // A positive getMensajesNuevos puts its number in the badge in place of the menu
                // icon; null, zero or negative shows the icon and hides the badge.
                if (response.body().getMensajesNuevos() != null && response.body().getMensajesNuevos() > 0) {
                    notificationsLabel.setText(response.body().getMensajesNuevos().toString());
                    badgeLayout.setVisibility(View.VISIBLE);
                    hamburgerImage.setVisibility(View.GONE);
                } else {
                    hamburgerImage.setVisibility(View.VISIBLE);
                    badgeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<MensajesNuevosResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates can only be requested on a connected client, so they start here rather than in
        // onStart.
        startLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code. If permission is now granted, this repeats what
        // startLocationUpdates does, reusing the request it already built. A denial is not asked
        // again here.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only the internet-error toast is shown; nothing here reconnects the client.
        Toast.makeText(this, GetText("alert_error_internet"), Toast.LENGTH_LONG).show();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Intervals are in milliseconds: 30 s normally, never faster than 1 s. Only the first
        // update is used, because onLocationChanged removes the listener.
        mLocationRequest.setInterval(30000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // Stopping after one fix means a new fix is requested only when onStart connects again and
        // onConnected fires.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        if (resumed) {
            refreshPlaces(null);
        }

        resumed = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, GetText("alert_error_internet"), Toast.LENGTH_LONG).show();
    }

    protected void startLocationUpdates() {
        createLocationRequest();
        // With permission, updates start and getLastLocation may already supply a location.
        // Without it, checkPermission has already asked, and onRequestPermissionsResult carries on
        // from there.
        if (checkPermission()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    public boolean checkPermission() {
        // Below Android 6.0 (M), location permissions are granted at install, so this returns true
        // without asking. From M on, fine and coarse must both be granted; otherwise both are
        // requested and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        123);
                return false;
            } else {
                return true;
            }
        }
        else {
            return true;
        }
    }

    @Override
    protected void onStart() {
        // Building only when null keeps one client across stop and start, matching the disconnect
        // in onStop.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    private void setInputEnterEvent(final EditText input) {
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Needs mLastLocation; before the first fix the action does nothing. Coordinates
                // are sent as strings built by concatenating with "", together with the typed text.
                if (mLastLocation == null) {
                    return true;
                }
                Call<SearchResponse> call = RestClient.GetApiService().Search(mLastLocation.getLatitude() + "", mLastLocation.getLongitude() + "" , searchInput.getText().toString());
                // The spinner cannot be cancelled, so the screen stays blocked until onResponse or
                // onFailure dismisses it.
                final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(NearbyActivity.this);
                progress.setCancelable(false);
                progress.show();
                call.enqueue(new Callback<SearchResponse>() {
                    @Override
                    public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                        progress.dismiss();
                        // A missing body or list leaves the current list on screen.
                        if (response.body() != null && response.body().getLocales() != null) {
                            SetupListView(response.body().getLocales());
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchResponse> call, Throwable t) {
                        progress.dismiss();
                        UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), NearbyActivity.this);
                    }
                });
                // Returning true marks every editor action as handled, including the case with no
                // location.
                return true;
            }
        });
    }

    private void loadControlsFromUi() {
        placesList = findViewById(R.id.placesListView);
        searchInput = findViewById(R.id.placeLocationText);
        noVenuesNearbyText = findViewById(R.id.noVenuesNearbyText);
        hamburgerImage = findViewById(R.id.menuButton);
        badgeLayout = findViewById(R.id.message_animation_layout);
        notificationsLabel = findViewById(R.id.notifications_label);
    }

    private void SetupListView(final List<Locale> locales) {
        // A new adapter is set on each call, so the list shows exactly the given locales; the
        // click listener is registered again each time.
        PlaceAdapter adapter = new PlaceAdapter(NearbyActivity.this, R.layout.list_item_place, locales);
        placesList.setAdapter(adapter);
        placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // The item is taken from the list by position, which gives the Locale the adapter
                // was built with.
                Locale itemAtPosition = (Locale) placesList.getItemAtPosition(position);
                ReviewPayload payload = new ReviewPayload();
                payload.setLocale(itemAtPosition);
                SettingsHelper.SetVariable(SettingType.REVIEW_PAYLOAD, payload);
                Intent intent = new Intent(NearbyActivity.this, RatingActivity.class);
                startActivity(intent);
            }
        });
        // An empty result shows noVenuesNearbyText instead of a blank list.
        if (locales.size() == 0) {
            noVenuesNearbyText.setVisibility(View.VISIBLE);
        } else {
            noVenuesNearbyText.setVisibility(View.GONE);
        }
    }

    private void SetUILabels() {
        // Both texts come from UITextHelper by key, using the application context.
        searchInput.setHint(UITextHelper.GetTextForUI("ubicacion_buscar", getApplicationContext()));
        noVenuesNearbyText.setText(UITextHelper.GetTextForUI("ubicacion_resultado", getApplicationContext()));
    }

    public void Logout(View v) {
        // USER and REGISTER_DETAILS are removed before the sign-outs, so the
        // additional-information redirect can fire again after the next login.
        SettingsHelper.RemoveVariable(SettingType.USER);
        SettingsHelper.RemoveVariable(SettingType.REGISTER_DETAILS);
        startActivity(new Intent(this, LoginActivity.class));
        LoginManager.getInstance().logOut();
        // mGoogleSignInClient is built in onResume, so it is set by the time a layout click
        // reaches this method.
        mGoogleSignInClient.signOut();
        finish();
    }

    private void setUpLayoutAnimations() {
        ConstraintLayout root = findViewById(R.id.rootLayout);
        // getLayoutTransition is null unless the root layout animates layout changes. Enabling
        // CHANGING also animates size changes, such as the swap between badge and menu icon.
        LayoutTransition l = root.getLayoutTransition();
        l.enableTransitionType(LayoutTransition.CHANGING);
    }

    public void Inbox(View v) {
        startActivity(new Intent(this, InboxActivity.class));
    }

    /**
     * Called from the layout with a view, and from onLocationChanged with null. v is not used. The
     * current search text is sent along with the coordinates. Before the first fix it does nothing.
     */
    public void refreshPlaces(View v) {
        if (mLastLocation == null) {
            return;
        }
        Call<SearchResponse> call = RestClient.GetApiService().Search(mLastLocation.getLatitude() + "", mLastLocation.getLongitude() + "" , searchInput.getText().toString());
        final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
        progress.setCancelable(false);
        progress.show();
        call.enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                progress.dismiss();
                // As in the keyboard search, no list keeps the current one on screen.
                if (response.body() != null && response.body().getLocales() != null) {
                    SetupListView(response.body().getLocales());
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                progress.dismiss();
                UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), NearbyActivity.this);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Looks up UI text by key with the activity as context; used for toasts and popups.
     */
    public String GetText(String name) {
        return UITextHelper.GetTextForUI(name, this);
    }
}
