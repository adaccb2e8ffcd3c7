/*
 * Every method works on one private preferences file named DTOwner; writes use apply, which
 * updates memory at once and saves to disk in the background.
 */
package jbo.DTOwner.util;

import android.content.Context;
import android.content.SharedPreferences;

// SharedPreferences 存取
public class PrefsUtil {

    private static final String NAME = "DTOwner";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Returns null when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        // LanguageUtil relies on this null to detect an unset language.
        return prefs(context).getString(key, null);
    }

    public static String getStringWithDefault(Context context, String key, String defaultValue) {
        // defaultValue is returned only when the key is absent.
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
