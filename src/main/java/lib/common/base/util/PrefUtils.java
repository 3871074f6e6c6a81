/*
 * Static shortcuts over the default SharedPreferences of the given Context. Each getter returns
 * the stored value, or the default when the key is absent. Each setter writes one value through
 * apply, which updates memory at once and saves to disk in the background.
 */
package lib.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, in the default SharedPreferences.
 */
public class PrefUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean contains(String key, Context context) {
        return prefs(context).contains(key);
    }

    public static String getString(String key, Context context, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getBoolean(String key, Context context, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * A key stored with a different type makes the getter throw ClassCastException instead of
     * returning def.
     */
    public static long getLong(String key, Context context, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
