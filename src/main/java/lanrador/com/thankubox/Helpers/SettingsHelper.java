/*
 * Stores values as Gson JSON strings in a SharedPreferences instance and mirrors each one in
 * Application.cache under the same name. Writes and removals go to both stores. Reads use the
 * cache first and otherwise parse the stored JSON. The sharedPreferences field must be assigned
 * before any method is called, since every method except a cache-hit read dereferences it.
 */
package lanrador.com.thankubox.Helpers;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;

import lanrador.com.thankubox.Application;

public class SettingsHelper {
    public static final String PREFERENCES = "prefs";

    public static SharedPreferences sharedPreferences;

    public static void SetVariable(String name, Object serializableObject)
    {
        SharedPreferences.Editor settingEditor = sharedPreferences.edit();
        settingEditor.putString(name,  new Gson().toJson(serializableObject));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // this method does not block.
        settingEditor.apply();

        Application.cache.put(name, serializableObject);
    }

    public static <T> T  GetVariable(String name, Class<T> type)
    {
        if(Application.cache.containsKey(name))
        {
            // A cache hit returns the object exactly as it was put, without a JSON round trip, so
            // type is not checked on this path.
            return (T) Application.cache.get(name);
        }

        Object value = new Gson().fromJson(sharedPreferences.getString(name, ""), type);

        // Null results are not cached, so a later call for the same name reads preferences again.
        if(value != null) Application.cache.put(name, value);

        return (T) value;
    }


    public static void RemoveVariable(String name)
    {
        SharedPreferences.Editor settingEditor = sharedPreferences.edit();
        settingEditor.remove(name);
        settingEditor.apply();

        Application.cache.remove(name);
    }

    public static void Clear()
    {
        SharedPreferences.Editor settingEditor = sharedPreferences.edit();
        settingEditor.clear();
        settingEditor.apply();

        Application.cache = new HashMap<String, Object>();
    }
}
