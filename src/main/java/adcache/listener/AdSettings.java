package adcache.listener;

/**
 * Settings of an ad load; the global one (AdGlobals.getSettings()) says whether an overlay is
 * being shown.
 */
public final class AdSettings {
    public boolean showOverlay;
}
