package adcache.listener;

/**
 * Told of the requests an ad web view makes.
 */
public interface RequestListener {
}
