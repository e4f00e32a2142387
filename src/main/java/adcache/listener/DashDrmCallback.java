package adcache.listener;

/**
 * DRM callback of a DASH stream; carries the user agent for licence requests. The MediaPlayer-based
 * player plays no DASH, so nothing asks it for a licence.
 */
public class DashDrmCallback {

    public final String userAgent;

    public DashDrmCallback(String userAgent) {
        this.userAgent = userAgent;
    }
}
