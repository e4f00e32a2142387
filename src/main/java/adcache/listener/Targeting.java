package adcache.listener;

/**
 * A part of an ad response that is passed on unread.
 */
public final class Targeting {
}
