package adcache.listener;

/**
 * What an ad web view is doing; resizeHandler is set while the ad can be resized.
 */
public final class AdContentState {
    public ResizeHandler resizeHandler;
}
