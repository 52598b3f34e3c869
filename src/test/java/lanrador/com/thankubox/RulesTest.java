/*
 * Checks three shared helpers without any screen. The first is localized UI texts, chosen by the
 * default locale. The second is settings read through an in-memory cache over the preferences. The
 * third is the spinner adapter that puts a placeholder ahead of the real items. Each test works on
 * the application context, and only the text test needs the initial load.
 */
package lanrador.com.thankubox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import lanrador.com.thankubox.Adapters.SimpleSpinnerAdapter;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;

public class RulesTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void textsFollowTheDeviceLanguage() throws Exception {
        // Before the initial load there are no texts to look up, so the fallback message is
        // expected.
        assertEquals("No text found.", UITextHelper.GetTextForUI("agradecimiento_gracias", app));
        initialLoad();
        // The default locale is saved and restored in finally, so an assertion failing inside the
        // loop does not leave later tests on a foreign locale.
        Locale device = Locale.getDefault();
        try {
            // French has no texts of its own here and is expected to get the English one.
            String[][] cases = {{"es-AR", "¡Gracias!"}, {"pt-BR", "Obrigado!"}, {"fr-FR", "Thank you!"}};
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                assertEquals(c[1], UITextHelper.GetTextForUI("agradecimiento_gracias", app));
            }
        } finally {
            Locale.setDefault(device);
        }
        assertEquals("No text found.", UITextHelper.GetTextForUI("no_such_text", app));
    }

    @Test
    public void settingsAreCachedOverThePreferences() {
        // A fresh String instance, so assertSame below passes only if the value came back from the
        // cache and not from a new read.
        String one = new String("one");
        SettingsHelper.SetVariable("A", one);
        SettingsHelper.SetVariable("B", "two");
        assertSame(one, SettingsHelper.GetVariable("A", String.class));
        // Emptying the cache forces the next read to come from the preferences, which must give an
        // equal string.
        Application.cache.clear();
        assertEquals("one", SettingsHelper.GetVariable("A", String.class));

        // Each change is followed by a cache clear, so each check reads what the preferences hold.
        SettingsHelper.RemoveVariable("A");
        Application.cache.clear();
        assertNull(SettingsHelper.GetVariable("A", String.class));
        assertEquals("two", SettingsHelper.GetVariable("B", String.class));

        SettingsHelper.Clear();
        Application.cache.clear();
        assertNull(SettingsHelper.GetVariable("B", String.class));
    }

    @Test
    public void spinnerAdapterLeadsWithOneDisabledPlaceholder() {
        List<String> countries = new ArrayList<>(Arrays.asList("Argentina", "Brasil"));
        FrameLayout parent = new FrameLayout(app);
        // The adapter is built twice over the same list. A count of 3 both times (two countries
        // plus the placeholder) shows that the placeholder is not left in the caller's list.
        for (int visit = 0; visit < 2; visit++) {
            SimpleSpinnerAdapter<String> adapter = new SimpleSpinnerAdapter<>(app, countries, "Pick one");
            assertEquals(3, adapter.getCount());
            assertEquals("Pick one", ((TextView) adapter.getView(0, null, parent)).getText().toString());
            assertEquals("Pick one", ((TextView) adapter.getDropDownView(0, null, parent)).getText().toString());
            // The placeholder at position 0 cannot be chosen, while the real items from position 1
            // on can.
            assertFalse(adapter.isEnabled(0));
            assertTrue(adapter.isEnabled(1));
            assertEquals("Argentina", adapter.getItem(1));
            assertEquals("Argentina", ((TextView) adapter.getView(1, null, parent)).getText().toString());
            assertEquals("Brasil", ((TextView) adapter.getDropDownView(2, null, parent)).getText().toString());
        }
    }
}
