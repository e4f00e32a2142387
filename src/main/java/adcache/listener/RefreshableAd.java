package adcache.listener;

/**
 * An ad that can load again.
 */
public interface RefreshableAd {
    void refreshAd(AdRequestParcel request);
}
