package adcache.listener;

/**
 * Empty interface with no members; it only tags implementers.
 */
public interface Marker {}
