package adcache.listener;

/**
 * Empty interface; it only tags the types that implement it.
 */
public interface ParcelableMarker {
}
