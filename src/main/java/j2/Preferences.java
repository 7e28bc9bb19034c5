/*
 * Keeps one SharedPreferences instance in a static field for the whole app. init must run before
 * any getter or setter, which otherwise fail on the unset field.
 */
package j2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences
 */
public final class Preferences {

    /**
     * Tests open the same preferences file through this name.
     */
    public static final String NAME = "preferences";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a following get
        // already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
