/*
 * Robolectric tests cover the venue flow: the Nearby list with location and search, rating a venue
 * with details and a photo, the details screen with follow and carousel, and the owner contact
 * form. openNearby and pick log ana in first. pick puts one venue from the initial load into
 * REVIEW_PAYLOAD before a venue screen is built, so that screen opens on it. Several tests then
 * switch the server to errors or withhold location and check that the screens keep their state.
 */
package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import lanrador.com.thankubox.Activities.CommentsActivity;
import lanrador.com.thankubox.Activities.LoginActivity;
import lanrador.com.thankubox.Activities.NearbyActivity;
import lanrador.com.thankubox.Activities.OwnerActivity;
import lanrador.com.thankubox.Activities.RatingActivity;
import lanrador.com.thankubox.Activities.SatisfactionActivity;
import lanrador.com.thankubox.Activities.ThankYouActivity;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Models.ReviewPayload;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import lanrador.com.thankubox.Services.Models.Locale;

/** Nearby venues, rating one, its details and its owner's contact form. */
public class NearbyTest extends AppTest {

    private NearbyActivity openNearby() throws Exception {
        // Location is given before the activity is built, so its first venue load has a position.
        // The badge wait lets the first answers arrive before callers read the list.
        logIn("ana", "1234");
        giveLocation();
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        View badge = activity.findViewById(R.id.message_animation_layout);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Ana picked this venue in Nearby. */
    private Locale pick(String id) throws Exception {
        logIn("ana", "1234");
        ReviewPayload payload = new ReviewPayload();
        // Scans the initial-load venues for a matching id. If ids repeat, the last match wins; if
        // none match, the payload's venue is never set.
        for (Locale venue : SettingsHelper.GetVariable(SettingType.INITIAL_LOAD, InitialLoadResponse.class).getLocales()) {
            if (venue.getId().equals(id)) {
                payload.setLocale(venue);
            }
        }
        SettingsHelper.SetVariable(SettingType.REVIEW_PAYLOAD, payload);
        return payload.getLocale();
    }

    private boolean follows(String venue) {
        // Replacing "1" with 1 lets the check match the user id stored as either a string or a
        // number. For example, {"usuario":"1","local":"v2"} and {"usuario":1,"local":"v2"} both
        // match for "v2".
        return server.data().getAsJsonArray("seguidos").toString().replace("\"1\"", "1").contains("{\"usuario\":1,\"local\":\"" + venue + "\"}");
    }

    private static void fill(View root, String name, String lastName, String phone, String mail) {
        ((EditText) root.findViewById(R.id.nameInput)).setText(name);
        ((EditText) root.findViewById(R.id.lastNameInput)).setText(lastName);
        ((EditText) root.findViewById(R.id.phoneInput)).setText(phone);
        ((EditText) root.findViewById(R.id.mailInput)).setText(mail);
        // All four fields are set before the single click on send.
        root.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void listsRefreshesAndSearchesVenues() throws Exception {
        NearbyActivity activity = openNearby();
        View root = activity.getWindow().getDecorView();
        assertEquals("1", text(root, R.id.notifications_label));
        ListView places = activity.findViewById(R.id.placesListView);
        // Five venues are listed at the default location.
        assertEquals(5, places.getAdapter().getCount());

        // Moving to these coordinates must narrow the list to a single venue.
        giveLocation(-34.426, -58.5796);
        waitFor(() -> places.getAdapter().getCount() == 1);
        assertEquals("Cervecería del Río", text(places.getAdapter().getView(0, null, places), R.id.placeNameTextView));

        EditText search = activity.findViewById(R.id.placeLocationText);
        search.setText("pizza");
        // A search with no results leaves the list empty and shows the no-venues text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> places.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.noVenuesNearbyText).getVisibility());
        assertEquals("No places nearby.", text(root, R.id.noVenuesNearbyText));
    }

    @Test
    public void logsOut() throws Exception {
        NearbyActivity activity = openNearby();
        activity.findViewById(R.id.logoutButton).performClick();
        // Logging out clears the saved user, finishes Nearby and opens the login screen.
        assertNull(SettingsHelper.GetVariable(SettingType.USER, Object.class));
        assertTrue(activity.isFinishing());
        next(activity, LoginActivity.class);
    }

    @Test
    public void ratesAVenueWithDetailsAndAPhoto() throws Exception {
        NearbyActivity nearby = openNearby();
        ListView places = nearby.findViewById(R.id.placesListView);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        RatingActivity rating = next(nearby, RatingActivity.class);
        assertEquals("Café del Obelisco", text(rating.getWindow().getDecorView(), R.id.placeNameTextView));
        // The Happy button leads to the comments screen.
        control(rating, "Happy").performClick();

        CommentsActivity comments = next(rating, CommentsActivity.class);
        ((EditText) comments.findViewById(R.id.detailsText)).setText("Great coffee");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        comments.findViewById(R.id.addPhotoButton).performClick();
        // With permissions already granted, answering the picker's positive button must show the
        // first photo slot.
        answerPicker(comments, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.photo1).getVisibility());
        comments.findViewById(R.id.sendButton).performClick();
        // Sending waits on the upload and the server, so the test polls until an activity has been
        // started.
        waitFor(() -> shadowOf(comments).peekNextStartedActivity() != null);

        ThankYouActivity thanks = next(comments, ThankYouActivity.class);
        // Three seconds of main-looper time pass before the thank-you screen's move to the details
        // screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next(thanks, SatisfactionActivity.class);
        JsonArray ratings = server.data().getAsJsonArray("calificaciones");
        String rated = ratings.get(ratings.size() - 1).toString();
        // Happy is saved as calificacion 1, together with the details text and one uploaded .jpg
        // path.
        assertTrue(rated, rated.matches("\\{\"local\":\"v1\",\"detalles\":\"Great coffee\",\"usuario\":1,\"calificacion\":1,\"fotos\":\\[\"uploads/[^\"]+\\.jpg\"],.*"));
        // After the rating, the saved payload's venue must carry its updated average of 0.8.
        assertEquals(0.8, SettingsHelper.GetVariable(SettingType.REVIEW_PAYLOAD, ReviewPayload.class).getLocale().getPromedio(), 1e-9);
    }

    @Test
    public void showsVenueDetails() throws Exception {
        pick("v1");
        // The live array is read before the screen opens, so the wait below sees the visit the
        // screen records. The fourth entry stores the user as the string "1".
        JsonArray visits = server.data().getAsJsonArray("visitas");
        SatisfactionActivity activity = Robolectric.buildActivity(SatisfactionActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Café del Obelisco", text(root, R.id.placeNameText));
        assertEquals("Buenos Aires", text(root, R.id.placeLocationText));
        assertEquals("Café", text(root, R.id.categoryText));
        // follow_toggle marks v1 as followed. The click below must switch the icon to follow and
        // remove the server's row.
        waitFor(() -> icon(root, R.id.followIcon) == R.drawable.follow_toggle);
        waitFor(() -> root.findViewById(R.id.hotImageView).getVisibility() == View.VISIBLE);
        waitFor(() -> visits.size() == 4);
        assertEquals("{\"usuario\":\"1\",\"local\":\"v1\"}", visits.get(3).toString());

        // The carousel's first child is a ViewPager, which must hold two review pages: one
        // positive (bien) and one negative (mal).
        ViewPager pages = (ViewPager) ((ViewGroup) root.findViewById(R.id.carouselView)).getChildAt(0);
        waitFor(() -> pages.getChildCount() == 2);
        assertEquals(R.drawable.bien, icon(pages.getChildAt(0), R.id.ratingImage));
        assertEquals(R.drawable.mal, icon(pages.getChildAt(1), R.id.ratingImage));

        root.findViewById(R.id.followIcon).performClick();
        waitFor(() -> icon(root, R.id.followIcon) == R.drawable.follow);
        assertFalse(follows("v1"));
        control(activity, "Close").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contactsTheOwner() throws Exception {
        pick("v1");
        OwnerActivity activity = Robolectric.buildActivity(OwnerActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Sending an empty form must be refused with a popup.
        root.findViewById(R.id.sendButton).performClick();
        assertEquals("Please fill in every field.", popupMessage());

        fill(root, "Eva", "Paz", "555 0101", "eva@example.com");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("We got your request. We'll contact you soon.", popupMessage());
        // The saved request carries the venue's name as negocio. Its creado field and anything
        // after it are cut off before comparing.
        assertEquals("{\"nombre\":\"Eva\",\"apellido\":\"Paz\",\"correo\":\"eva@example.com\",\"telefono\":\"555 0101\",\"negocio\":\"Café del Obelisco\"}",
                server.data().getAsJsonArray("solicitudes").get(0).toString().replaceAll(",\"creado\".*}", "}"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled after OK, so the details screen the dialog starts is queued before
        // next checks it.
        shadowOf(Looper.getMainLooper()).idle();
        next(activity, SatisfactionActivity.class);
        control(activity, "Back").performClick();
    }

    @Test
    public void formsRejectWhitespaceOnlyFields() throws Exception {
        pick("v1");
        OwnerActivity owner = Robolectric.buildActivity(OwnerActivity.class).setup().get();
        // A phone number made only of spaces counts as empty.
        fill(owner.getWindow().getDecorView(), "Eva", "Paz", "   ", "eva@example.com");
        assertEquals("Please fill in every field.", popupMessage());

        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class).setup().get();
        ((EditText) comments.findViewById(R.id.detailsText)).setText(" \n ");
        comments.findViewById(R.id.sendButton).performClick();
        assertEquals("Please fill in every field.", popupMessage());
    }

    @Test
    public void placesTheMarkerByTheRoundedIndex() throws Exception {
        // v5 averages 2/3, which becomes index 67 out of 100. For example, with a 300 px bar and a
        // 30 px marker, 67 * 270 / 100 gives a left margin of 180 after integer division.
        assertEquals(2.0 / 3, pick("v5").getPromedio(), 1e-9);
        SatisfactionActivity activity = Robolectric.buildActivity(SatisfactionActivity.class).setup().get();
        int bar = activity.findViewById(R.id.markerLayout).getWidth();
        View marker = activity.findViewById(R.id.markerImageView);
        // Both widths must be positive, which proves layout has run before the margin is compared.
        assertTrue(bar > marker.getWidth() && marker.getWidth() > 0);
        assertEquals(67 * (bar - marker.getWidth()) / 100, ((LinearLayout.LayoutParams) marker.getLayoutParams()).leftMargin);
    }

    @Test
    public void followToggleWaitsForTheStateThenFlipsIt() throws Exception {
        pick("v2");
        ImageView follow;
        // The click happens inside a block locked on the server's data object, so it lands before
        // the follow state is in. The test then expects the click to be applied only once that
        // state arrives.
        synchronized (server.data()) {
            follow = Robolectric.buildActivity(SatisfactionActivity.class).setup().get().findViewById(R.id.followIcon);
            // The icon is cleared so the wait below can tell when the activity sets it again.
            follow.setImageDrawable(null);
            follow.performClick();
        }
        View root = follow.getRootView();
        waitFor(() -> follow.getDrawable() != null);
        assertEquals(R.drawable.follow, icon(root, R.id.followIcon));
        // The early click leaves v2 unfollowed, and a second click follows it.
        assertFalse(follows("v2"));
        follow.performClick();
        waitFor(() -> icon(root, R.id.followIcon) == R.drawable.follow_toggle);
        assertTrue(follows("v2"));
    }

    @Test
    public void withoutAFixSearchAndRefreshWaitAndADenialIsNotAskedAgain() throws Exception {
        logIn("ana", "1234");
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Both requested permissions are denied. The same request object stays the last one, so no
        // new request was made.
        activity.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        ((EditText) activity.findViewById(R.id.placeLocationText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        activity.findViewById(R.id.refreshButton).performClick();
        waitForAnswers();
        // Searching and refreshing without a location fix still leave the original five venues.
        assertEquals(5, ((ListView) activity.findViewById(R.id.placesListView)).getAdapter().getCount());
    }

    @Test
    public void serverErrorsKeepTheVenueList() throws Exception {
        logIn("ana", "1234");
        giveLocation();
        ActivityController<NearbyActivity> nearby = Robolectric.buildActivity(NearbyActivity.class).setup();
        waitForAnswers();
        serverAnswersErrors();
        // Once the server answers errors, resuming, moving and searching must not replace the
        // list.
        nearby.pause().resume();
        giveLocation(-34.426, -58.5796);
        ((EditText) nearby.get().findViewById(R.id.placeLocationText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForAnswers();
        assertEquals(5, ((ListView) nearby.get().findViewById(R.id.placesListView)).getAdapter().getCount());
    }

    @Test
    public void venueScreensOutlastServerErrors() throws Exception {
        pick("v1");
        ActivityController<SatisfactionActivity> details = Robolectric.buildActivity(SatisfactionActivity.class).setup();
        View root = details.get().getWindow().getDecorView();
        // The follow state is loaded and the owner form is built before the server is switched to
        // errors.
        waitFor(() -> icon(root, R.id.followIcon) == R.drawable.follow_toggle);
        OwnerActivity owner = Robolectric.buildActivity(OwnerActivity.class).setup().get();
        serverAnswersErrors();

        details.pause().resume();
        root.findViewById(R.id.followIcon).performClick();
        waitForAnswers();
        // A failed follow request leaves the icon as it was.
        assertEquals(R.drawable.follow_toggle, icon(root, R.id.followIcon));
        fill(owner.getWindow().getDecorView(), "Eva", "Paz", "555 0101", "eva@example.com");
        waitFor(() -> popupMessage() != null);
        // A failed owner request shows its own error popup.
        assertEquals("We couldn't send your request.", popupMessage());
    }

    @Test
    public void thanksOpensTheDetailsOnceAfterAPause() throws Exception {
        initialLoad();
        // Pausing one second into the thank-you delay and then resuming must still open the
        // details screen, and only once, after three more seconds.
        ActivityController<ThankYouActivity> thanks = Robolectric.buildActivity(ThankYouActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        thanks.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpens(thanks.get(), SatisfactionActivity.class);
        assertNull(shadowOf(thanks.get()).getNextStartedActivity());
    }
}
