package adcache.listener;

import java.util.List;

/**
 * What an ad request is configured with.
 */
public final class RequestConfig {
  public String adId;
  public List<String> values;

  public AdResponse adSlot;
  public String adUnitId;
  public String versionInfo;
  public NativeAdOptions nativeAdOptions;

}
