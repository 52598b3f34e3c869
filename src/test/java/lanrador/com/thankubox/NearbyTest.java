package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lanrador.com.thankubox.Activities.NearbyActivity;

public class NearbyTest extends AppTest {

    @Test
    public void listsVenuesAndShowsTheNewMessageBadge() throws Exception {
        logIn("ana", "1234");
        giveLocation();
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        View badge = activity.findViewById(R.id.message_animation_layout);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) activity.findViewById(R.id.notifications_label)).getText().toString());
        ListView places = activity.findViewById(R.id.placesListView);
        assertEquals(5, places.getAdapter().getCount());
    }
}
