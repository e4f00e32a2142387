package adcache.listener;

/**
 * The SDK's debug log; debug lines are not kept.
 */
public final class AdScheduler {
    private AdScheduler() {
    }

    public static void logDebug() {
    }
}
