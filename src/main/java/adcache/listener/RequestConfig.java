package adcache.listener;

/**
 * What an ad request is configured with: the request, its ad unit, the SDK version and the native
 * ad options.
 */
public final class RequestConfig {
  public AdResponse adSlot;
  public String adUnitId;
  public String versionInfo;
  public NativeAdOptions nativeAdOptions;
}
