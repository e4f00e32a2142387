package adcache.listener;

/**
 * Listener an app sets on a native ad loader.
 */
public interface ImpressionListener {
}
