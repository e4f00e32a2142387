package adcache.listener;

/**
 * Told when a resized ad is closed.
 */
public interface ResizeListener {
    void onResizeClosed();
}
