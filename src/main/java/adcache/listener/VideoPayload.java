package adcache.listener;

/**
 * Marker type with no members; implementations carry no data here.
 */
public interface VideoPayload {}
