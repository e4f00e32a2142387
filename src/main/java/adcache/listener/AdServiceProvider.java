package adcache.listener;

/**
 * The layout an ad web view was given, kept while the ad is resized and given back when it is
 * restored.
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
