package adcache.listener;

/**
 * The size and layout of an ad slot.
 */
public final class AdServiceProvider {

    /**
     * The size native ads are loaded with.
     */
    public static AdServiceProvider getService() {
        return new AdServiceProvider();
    }

    /**
     * The size rewarded video ads are loaded with.
     */
    public static AdServiceProvider getInstance() {
        return new AdServiceProvider();
    }
}
