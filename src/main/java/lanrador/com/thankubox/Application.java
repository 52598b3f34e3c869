package lanrador.com.thankubox;

import java.util.HashMap;

import lanrador.com.thankubox.Helpers.SettingsHelper;

/**
 * Holds the in-memory cache that SettingsHelper reads before the stored preferences, and gives
 * SettingsHelper those preferences as the app starts.
 */
public class Application extends android.app.Application {

    public static HashMap<String, Object> cache = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        SettingsHelper.sharedPreferences = getSharedPreferences(SettingsHelper.PREFERENCES, MODE_PRIVATE);
    }
}
