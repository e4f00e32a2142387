package adcache.listener;

import java.util.List;

/**
 * The ad server's answer to a request, as an ad is built from it.
 */
public final class AdRequestData {
  public List<String> clickUrls;
  public List<String> impressionUrls;
  public List<String> manualImpressionUrls;
  public int orientation;
  public long timeoutMillis;
  public boolean shouldRecordImpressions;
  public long expirationMillis;
  public long loadTimeMillis;
  public String templateId;
  public Targeting targeting;
  public List<String> extraUrls;
  public boolean isTemplateAd;
  public AdPlacement adPlacement;
  public List<String> impressionTrackers;
  public String requestHash;
  /** The native ad JSON the template pre-processes. */
  public String nativeAdJson;
}
