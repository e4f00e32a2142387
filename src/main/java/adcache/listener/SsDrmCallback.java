package adcache.listener;

/**
 * DRM callback of a SmoothStreaming stream. The MediaPlayer-based player plays no SmoothStreaming,
 * so nothing asks it for a licence.
 */
public class SsDrmCallback {

    public SsDrmCallback() {
    }
}
