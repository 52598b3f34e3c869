package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        InitialLoadResponse load = SettingsHelper.GetVariable(SettingType.INITIAL_LOAD, InitialLoadResponse.class);
        assertEquals(5, load.getLocales().size());
        assertEquals(3, load.getPaises().size());

        logIn("ana", "1234");
        assertOpens(Robolectric.buildActivity(SplashActivity.class).setup().get(), NearbyActivity.class);
    }

    @Test
    public void locationOffShowsPopupAndServerDownShowsToast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> popupMessage() != null);
        assertEquals(app.getString(R.string.location_message), popupMessage());

        giveLocation();
        server.stop();
        server = ReplacementServer.start(0); // on another port, for @After to stop
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.internet_message), ShadowToast.getTextOfLatestToast());
    }
}
