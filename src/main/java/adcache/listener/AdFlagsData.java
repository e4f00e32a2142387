package adcache.listener;

/**
 * Passed to and from an ad manager; the search ad view has none.
 */
public final class AdFlagsData {
}
