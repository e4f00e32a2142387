package adcache.listener;

/**
 * Global accessor of the ads SDK's shared helpers.
 */
public final class AdGlobals {
    private static final Clock clock = new Clock();
    private static final AdUtils utils = new AdUtils();

    private AdGlobals() {
    }

    public static Clock clock() {
        return clock;
    }

    public static AdUtils utils() {
        return utils;
    }
}
