package adcache.listener;

/**
 * What an ad request is configured with.
 */
public final class RequestConfig {
  public String adId;
}
