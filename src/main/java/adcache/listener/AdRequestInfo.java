package adcache.listener;

/**
 * The request an adapter loads for; the custom-tabs interstitial reads nothing from it.
 */
public final class AdRequestInfo {
}
