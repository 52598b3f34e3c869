/*
 * Exercises SplashActivity, the first screen. It loads the server's initial data and checks that
 * location is on and permitted. It then opens LoginActivity or, with a logged-in user,
 * NearbyActivity. The tests cover the normal path, each way the start can fail (location off,
 * server down, server errors, permission denied), and a splash that is left and resumed while its
 * load is still pending. Failures are read from the latest popup or toast, and waitFor is used
 * wherever the result arrives asynchronously.
 */
package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import lanrador.com.thankubox.Activities.LoginActivity;
import lanrador.com.thankubox.Activities.NearbyActivity;
import lanrador.com.thankubox.Activities.SplashActivity;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import restserver.ReplacementServer;

public class StartTest extends AppTest {

    @Test
    public void loadsAndOpensLoginOrNearby() throws Exception {
        giveLocation();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertOpens(splash, LoginActivity.class);
        // The loaded data is kept in settings under INITIAL_LOAD, and the counts 5 and 3 are those
        // the test server is expected to send.
        InitialLoadResponse load = SettingsHelper.GetVariable(SettingType.INITIAL_LOAD, InitialLoadResponse.class);
        assertEquals(5, load.getLocales().size());
        assertEquals(3, load.getPaises().size());

        logIn("ana", "1234");
        // With a user logged in, the same splash opens NearbyActivity instead.
        assertOpens(Robolectric.buildActivity(SplashActivity.class).setup().get(), NearbyActivity.class);
    }

    @Test
    public void locationOffShowsPopupAndServerTroubleShowsToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> popupMessage() != null);
        assertEquals(app.getString(R.string.location_message), popupMessage());

        giveLocation();
        // The URL is kept so the server can come back on the same port. While the server is
        // stopped, the load fails with the internet toast.
        String url = server.url();
        server.stop();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.internet_message), ShadowToast.getTextOfLatestToast());
        // The regex keeps the digits between the last colon and the trailing slash, so a URL
        // ending in ":8080/" restarts the server on port 8080 and the same address answers again.
        server = ReplacementServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
        splash.pause().stop().start().resume(); // leaving and coming back tries again
        assertOpens(splash.get(), LoginActivity.class);

        // Clearing the toasts makes the wait below look for a new toast, not the internet one
        // still recorded.
        ShadowToast.reset();
        serverAnswersErrors();
        SplashActivity erring = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A server error leaves the splash without opening any screen.
        assertNull(shadowOf(erring).getNextStartedActivity());
    }

    @Test
    public void aDeniedLocationIsNotAskedForAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location is on but the permission is not granted, so the splash asks for it with request
        // code 123.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(123, asked.requestCode);
        // Both requested permissions are answered as denied.
        splash.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object is still the latest one, which shows that the denial led to no
        // new request.
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void leavingWhileLoadingOpensTheNextScreenOnce() throws Exception {
        giveLocation();
        ActivityController<SplashActivity> splash;
        // Holding the server data's lock keeps the load from finishing, so the splash goes through
        // leaving and returning while its first load is still pending.
        synchronized (server.data()) { // the load waits for the server
            splash = Robolectric.buildActivity(SplashActivity.class).setup();
            splash.pause().stop().start().resume();
        }
        assertOpens(splash.get(), LoginActivity.class);
        // Once all answers have arrived, no second LoginActivity start may follow the first.
        waitForAnswers();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
