package adcache.listener;

/**
 * Data an ad hands to its listener.
 */
public final class ContentData {
}
