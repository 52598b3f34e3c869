package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Service.RestClient;
import restserver.ReplacementServer;

/**
 * Runs each test against a fresh replacement server. RestClient keeps the first base URL it is
 * given, so every test's server listens on the same port. The test plays the device: location,
 * permission grants and the results of sign-ins and the camera.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static int port;
    protected ReplacementServer server;
    private HttpServer failing;

    @Before
    public void startServer() {
        server = ReplacementServer.start(port);
        if (port == 0) {
            port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
            for (String setting : new String[]{"thankubox.api", "thankubox.chat.images", "thankubox.profile.images", "thankubox.venue.images"}) {
                System.setProperty(setting, server.url());
            }
        }
        SettingsHelper.Clear();
    }

    @After
    public void stopServer() {
        if (failing != null) {
            failing.stop(0);
        } else {
            server.stop();
        }
    }

    /** Puts a server in the replacement's place that answers every request with an error status. */
    protected void serverAnswersErrors() throws Exception {
        server.stop();
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
    }

    /** Gives the device a location fix at the seeded venues' centre. */
    protected static void giveLocation() {
        giveLocation(-34.6037, -58.3816);
    }

    protected static void giveLocation(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).simulateLocation(fix);
    }

    /** The state that the splash leaves: the initial load. */
    protected void initialLoad() throws Exception {
        SettingsHelper.SetVariable(SettingType.INITIAL_LOAD, RestClient.GetApiService().InitialLoad("-34.6037", "-58.3816").execute().body());
    }

    /** The state that the splash and a log-in leave: the initial load and the user. */
    protected LoginResponse logIn(String user, String password) throws Exception {
        initialLoad();
        LoginResponse login = RestClient.GetApiService().Login(user, password).execute().body();
        SettingsHelper.SetVariable(SettingType.USER, login);
        return login;
    }

    /** Lets the device's time pass until the condition holds, as the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** Lets the device's time pass until every request is answered and its answer handled. */
    protected static void waitForAnswers() throws Exception {
        Field client = RestClient.class.getDeclaredField("mClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the popup on screen, or null. */
    protected static String popupMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the activity to start another and checks that it is the given screen. */
    protected static Intent assertOpens(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The server's user whose field has the value, or null. */
    protected JsonObject serverUser(String field, String value) {
        synchronized (server.data()) {
            for (JsonElement user : server.data().getAsJsonArray("usuarios")) {
                if (user.getAsJsonObject().has(field) && value.equals(user.getAsJsonObject().get(field).getAsString())) {
                    return user.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's fields, as text joined by spaces. */
    protected static String fields(JsonObject user, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(user.get(key).getAsString()).append(' ');
        }
        return text.toString().trim();
    }

    /** Sets up the screen that the given one starts, after checking that it is of that type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, assertOpens(from, type)).setup().get();
    }

    /** The clickable view that shows the text or has it as its description. */
    protected static View control(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.removeIf(v -> !v.hasOnClickListeners());
        return found.get(0);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable resource that an image view shows. */
    protected static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Picks an option of the camera-or-album popup and answers the picker with a small JPG. */
    protected static void answerPicker(Activity activity, int option) throws Exception {
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("EXTRA_IMAGE_PATH", paths));
    }
}
