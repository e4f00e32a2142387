package adcache.listener;

/**
 * The size an ad web view is created for; a fluid ad takes the screen's size.
 */
public final class ViewLayoutState {
    public boolean fluid;
}
