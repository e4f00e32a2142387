package adcache.listener;

/**
 * Carries no data; it only satisfies the VideoPayload type.
 */
public final class VideoPayloadImpl implements VideoPayload {}
