package adcache.listener;

/**
 * Counts of the preloaded ad sessions: the ones in use, the ones being prefetched, and how many
 * the pool holds.
 */
public final class SessionStats {
    private static final SessionStats INSTANCE = new SessionStats();

    public volatile int activeCount;
    public volatile int pendingCount;
    public volatile int capacity = 5;

    public static SessionStats getInstance() {
        return INSTANCE;
    }
}
