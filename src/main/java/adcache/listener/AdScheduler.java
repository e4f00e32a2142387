package adcache.listener;

/**
 * Schedules the next prefetch of the ad pool.
 */
public final class AdScheduler {

    private AdScheduler() {
    }

    /**
     * A failed or closed ad frees its place in the pool, so another one is prefetched.
     */
    public static void reschedule() {
        AdGlobals.prefetcher().prefetch();
    }
}
