package adcache.listener;

import android.content.Context;

/**
 * String settings of the app, kept in one preferences file.
 */
public final class PrefUtils {
    private static final String PREFS = "AppPrefs";

    public static String get(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
