package lanrador.com.thankubox.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.stetho.Stetho;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Splash screen. It waits for Play Services, location permission and a first location fix, sends
 * that fix to the initial load call, then opens the login or the nearby screen depending on
 * whether a user is stored.
 */
public class SplashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * This is null until the first fix. Its change from null to set is what starts the initial
     * load, so one load runs at a time; a failed load clears it for the next reconnect.
     */
    private Location mLastLocation;

    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;

    private LocationRequest mLocationRequest;

    AnimationDrawable spinnerAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Stetho.initializeWithDefaults(this);

        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Check if Google Play Services is available
        if (!checkGooglePlaySevices(this)) {
            return;
        }

        //Load location service
        if (mGoogleApiClient == null) {
            // The client is built once and reused across resumes; onStop only disconnects it.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        //If not connected, re-connect
        if (!mGoogleApiClient.isConnected()) {
            // This pairs with the disconnect in onStop, so onConnected runs again after each
            // return to the foreground.
            mGoogleApiClient.connect();
        }

        //Loading spinner animation
        ImageView spinner = findViewById(R.id.spinner);
        // The spinner background must be an AnimationDrawable or this cast throws.
        spinnerAnimation = (AnimationDrawable) spinner.getBackground();
        spinnerAnimation.start();
    }

    @Override
    protected void onStop() {
        //Disconnect from Google API
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // This runs after every successful connect or reconnect, not only the first.
        startLocationUpdates();
    }

    protected void startLocationUpdates() {
        //Create location request at a specific time interval
        createLocationRequest();
        // With location off, nothing more happens until the user turns it on and the activity
        // resumes.
        if(!isLocationEnabled(this)) {
            //Let user know location is not enabled
            UITextHelper.showPopUp(getResources().getString(R.string.attention_title), getResources().getString(R.string.location_message), "Ok",this);
            //Stop spinner animation
            spinnerAnimation.stop();
        } else {
            //Check for permission
            if(checkPermission()) {
                //Request location updates
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);

                //Get last location
                Location prevLocation = mLastLocation;
                mLastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);

                //If a location is known and none was before, do the call
                if (prevLocation == null && mLastLocation != null) {
                    //Once we have retrieved latitude and longitude, do initial load
                    CallInitialLoad();
                }
            }
        }
    }

    // verifying if location/GPS is enabled
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        //Check if location service is turned on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // KitKat and later report a single mode; a missing setting is treated as location
                // off.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            // Older releases list the allowed providers as text; null or empty means no provider
            // is enabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    // To load UI text values by name
    public String GetText(String variable) {
        return UITextHelper.GetTextForUI(variable, this);
    }

    //To check if permissions have been granted
    public boolean checkPermission() {
        // Both fine and coarse location must be granted. If either is missing, both are requested
        // and false is returned, so the flow continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else { //We don't have permissions, so ask for them
            ActivityCompat.requestPermissions(this,
                    new String[] {
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 123);

            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code and grantResults are not read; the current grant state decides. A
        // denial is not asked again here.
        boolean hasPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if(hasPermission) {
            //Request location updates
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);

            //Get last location
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            //If a location is known, do the call
            if (mLastLocation != null) {
                //Once we have retrieved latitude and longitude, do initial load
                CallInitialLoad();
            }
        }
    }

    protected void createLocationRequest() {
        // A new request is built on every connect.
        mLocationRequest = new LocationRequest();
        // 1000 ms allows at most one update per second, though updates are removed after the first
        // fix.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Save the location values each time it changes
        //Only do the initial load if no location was known before
        Location prevLocation = mLastLocation;

        // Updates are removed after the first callback, so this normally runs once per connection.
        mLastLocation = location;

        //Once we have retrieved lat and long values stop listening for updates
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

        // Only the first fix starts the load; if getLastLocation already supplied one, later
        // updates skip it.
        if(prevLocation == null) {
            CallInitialLoad();
        }
    }

    private void CallInitialLoad() {
        // mLastLocation must be set. Coordinates are sent as decimal strings, e.g. -34.6037
        // becomes "-34.6037".
        Call<InitialLoadResponse> call = RestClient.GetApiService().InitialLoad(mLastLocation.getLatitude() + "", mLastLocation.getLongitude() + "");
        call.enqueue(new Callback<InitialLoadResponse>() {
            @Override
            public void onResponse(Call<InitialLoadResponse> call, Response<InitialLoadResponse> response) {
                // Retrofit gives a null body for non-2xx replies; that is handled as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                SettingsHelper.SetVariable(SettingType.INITIAL_LOAD, response.body());

                //Depending if user is logged in, begin login activity or next activity
                Intent activityToOpen = null;
                // A stored USER means a previous login; without one, the login screen opens.
                LoginResponse user = SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class);
                if (user == null) {
                    activityToOpen = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    activityToOpen = new Intent(SplashActivity.this, NearbyActivity.class);
                }

                startActivity(activityToOpen);
                // Finishing keeps Back from returning to the splash.
                finish();
            }

            @Override
            public void onFailure(Call<InitialLoadResponse> call, Throwable t) {
                // The spinner keeps running and no retry is scheduled. The load is tried again
                // only after the next resume and reconnect.
                mLastLocation = null;
                Toast.makeText(SplashActivity.this, getResources().getString(R.string.internet_message), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only this path and the location-off path stop the spinner.
        Toast.makeText(this, getResources().getString(R.string.internet_message), Toast.LENGTH_LONG).show();

        //Stop spinner animation
        spinnerAnimation.stop();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(this, GetText("alert_error_internet"), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only for SUCCESS. The four listed errors show the Play Services error dialog
     * with request code 0, then fall through to return false. Any other code returns false without
     * a dialog.
     */
    public static boolean checkGooglePlaySevices(final Activity activity) {
        int googlePlayServicesCheck = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(activity);
        switch (googlePlayServicesCheck) {
            case ConnectionResult.SUCCESS:
                return true;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog( googlePlayServicesCheck, activity, 0);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog closes the splash, since onResume stops early
                        // while Play Services is unavailable.
                        activity.finish();
                    }
                });
                dialog.show();
            default:
                return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping lets ViewPump interceptors act on views inflated in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
