package adcache.listener;

/**
 * Parcel handed through the ad manager APIs.
 */
public final class AdConfigParcel {
}
