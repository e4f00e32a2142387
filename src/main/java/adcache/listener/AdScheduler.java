package adcache.listener;

import android.util.Log;

/**
 * The SDK's debug log; debug lines are not kept.
 */
public final class AdScheduler {
    private AdScheduler() {
    }

    public static void logDebug() {
    }

    /** Debug lines are wanted while the "Ads" tag is loggable at DEBUG. */
    public static boolean isLoggable() {
        return Log.isLoggable("Ads", Log.DEBUG);
    }

    public static void onTimeout() {
        Log.w("Ads", "Timed out waiting for the service connection.");
    }

    /**
     * A failed or closed ad frees its place in the pool, so another one is prefetched.
     */
    public static void reschedule() {
        AdGlobals.prefetcher().prefetch();
    }

}
