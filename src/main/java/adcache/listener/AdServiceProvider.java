package adcache.listener;

/**
 * The layout an ad web view was given, kept while the ad is resized and given back when it is
 * restored.
 */
public final class AdServiceProvider {
}
