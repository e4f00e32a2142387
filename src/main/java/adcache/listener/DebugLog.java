package adcache.listener;

import android.util.Log;

/**
 * The SDK's debug logging switch.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return Log.isLoggable("Ads", Log.DEBUG);
    }
}
