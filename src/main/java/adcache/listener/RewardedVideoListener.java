package adcache.listener;

/**
 * A listener an ad manager can be given; the search ad view takes none.
 */
public interface RewardedVideoListener {
}
