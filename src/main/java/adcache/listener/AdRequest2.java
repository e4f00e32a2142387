/*
 * Holds everything known about one ad request and its response as public fields, most of them
 * final. It can be built by passing every value to the full constructor, or from a Params bundle
 * whose request config and request data supply most values while the rest stay null. Each list
 * field is stored as a read-only view, or null when the argument was null. Only isValid, isShown,
 * isClicked and isClosed can change after construction. isTemplate() derives template status from
 * the ad content, separately from the stored isTemplateAd flag.
 */
package adcache.listener;

import java.util.Collections;
import java.util.List;

import android.support.annotation.Keep;

import org.json.JSONObject;

@Keep
public final class AdRequest2 {

  /**
   * Not final and has no initializer, so it starts false until another part of the program sets
   * it.
   */
  public boolean isValid;
  public final AdResponse adSlot;
  public final AdContent adContent;
  /**
   * Like every list field here, this holds an unmodifiable view of the caller's list, or null.
   */
  public final List<String> clickUrls;
  public final int errorCode;
  public final List<String> impressionUrls;
  public final List<String> manualImpressionUrls;
  public final int orientation;
  public final long timeoutMillis;
  public final String adUnitId;
  public final boolean shouldRecordImpressions;
  public final MediationAdapterInfo mediationAdapterInfo;
  public final RewardedVideoAdapter rewardedVideoAdapter;
  public final String mediationTag;
  public final MediationConfig mediationConfig;
  public final MediationExtras mediationExtras;
  public final long expirationMillis;
  public final AdServiceProvider adServiceProvider;
  public final long loadTimeMillis;
  public final long renderTimeoutMillis;
  public final long refreshIntervalMillis;
  public final String templateId;
  public final JSONObject extras;
  public final AdResponse.AdResult extraValues;
  public final Targeting targeting;
  public final List<String> trackingUrls;
  public final List<String> fallbackUrls;
  public final boolean isTemplateAd;
  public final AdPlacement adPlacement;
  public final String mediationHtml;
  public final List<String> impressionTrackers;
  public final String requestHash;
  /**
   * These display-state flags start false and are the only mutable fields besides isValid.
   */
  public boolean isShown = false;
  public boolean isClicked = false;
  public boolean isClosed = false;

  ////////////////////////////////////////////////////////////////////////

  public AdRequest2(
      AdResponse adSlot,
      AdContent adContent,
      List<String> clickUrls,
      int errorCode,
      List<String> impressionUrls,
      List<String> manualImpressionUrls,
      int orientation,
      long timeoutMillis,
      String adUnitId,
      boolean shouldRecordImpressions,
      MediationAdapterInfo mediationAdapterInfo,
      RewardedVideoAdapter rewardedVideoAdapter,
      String mediationTag,
      MediationConfig mediationConfig,
      MediationExtras mediationExtras,
      long expirationMillis,
      AdServiceProvider adServiceProvider,
      long loadTimeMillis,
      long renderTimeoutMillis,
      long refreshIntervalMillis,
      String templateId,
      JSONObject extras,
      AdResponse.AdResult extraValues,
      Targeting targeting,
      List<String> trackingUrls,
      List<String> fallbackUrls,
      boolean isTemplateAd,
      AdPlacement adPlacement,
      String mediationHtml,
      List<String> impressionTrackers,
      String requestHash) {
    this.adSlot = adSlot;
    this.adContent = adContent;
    // Collections.unmodifiableList wraps rather than copies, so later changes to the caller's list
    // show through this field, but writes through the field throw UnsupportedOperationException.
    this.clickUrls = unmodifiableOrNull(clickUrls);
    this.errorCode = errorCode;
    this.impressionUrls = unmodifiableOrNull(impressionUrls);
    this.manualImpressionUrls = unmodifiableOrNull(manualImpressionUrls);
    this.orientation = orientation;
    this.timeoutMillis = timeoutMillis;
    this.adUnitId = adUnitId;
    this.shouldRecordImpressions = shouldRecordImpressions;
    this.mediationAdapterInfo = mediationAdapterInfo;
    this.rewardedVideoAdapter = rewardedVideoAdapter;
    this.mediationTag = mediationTag;
    this.mediationConfig = mediationConfig;
    this.mediationExtras = mediationExtras;
    this.expirationMillis = expirationMillis;
    this.adServiceProvider = adServiceProvider;
    this.loadTimeMillis = loadTimeMillis;
    this.renderTimeoutMillis = renderTimeoutMillis;
    this.refreshIntervalMillis = refreshIntervalMillis;
    this.templateId = templateId;
    this.extras = extras;
    this.extraValues = extraValues;
    this.targeting = targeting;
    this.trackingUrls = unmodifiableOrNull(trackingUrls);
    this.fallbackUrls = unmodifiableOrNull(fallbackUrls);
    this.isTemplateAd = isTemplateAd;
    this.adPlacement = adPlacement;
    this.mediationHtml = mediationHtml;
    this.impressionTrackers = unmodifiableOrNull(impressionTrackers);
    this.requestHash = requestHash;
  }

  /**
   * Groups the inputs for the second constructor, so callers pass eight values instead of the full
   * list of fields.
   */
  @Keep
  public static final class Params {
    public final RequestConfig requestConfig;
    public final AdRequestData requestData;
    public final MediationConfig mediationConfig;
    public final AdServiceProvider adServiceProvider;
    public final int errorCode;
    public final long renderTimeoutMillis;
    public final long refreshIntervalMillis;
    public final JSONObject extras;

    public Params(
        RequestConfig requestConfig,
        AdRequestData requestData,
        MediationConfig mediationConfig,
        AdServiceProvider adServiceProvider,
        int errorCode,
        long renderTimeoutMillis,
        long refreshIntervalMillis,
        JSONObject extras) {
      this.requestConfig = requestConfig;
      this.requestData = requestData;
      this.mediationConfig = mediationConfig;
      this.adServiceProvider = adServiceProvider;
      this.errorCode = errorCode;
      this.renderTimeoutMillis = renderTimeoutMillis;
      this.refreshIntervalMillis = refreshIntervalMillis;
      this.extras = extras;
    }
  }

  /**
   * Dereferences params.requestConfig and params.requestData directly, so a Params holding null
   * for either throws NullPointerException here.
   */
  public AdRequest2(Params params) {
    // The arguments are positional and must follow the full constructor's order exactly. Seven
    // values have no source in Params and are passed as null: adContent, mediationAdapterInfo,
    // rewardedVideoAdapter, mediationTag, mediationExtras, extraValues and mediationHtml. Swapping
    // two arguments of the same type, such as the long timings, would still compile but would
    // store the wrong values.
    this(
        params.requestConfig.adSlot,
        null,
        params.requestData.clickUrls,
        params.errorCode,
        params.requestData.impressionUrls,
        params.requestData.manualImpressionUrls,
        params.requestData.orientation,
        params.requestData.timeoutMillis,
        params.requestConfig.adUnitId,
        params.requestData.shouldRecordImpressions,
        null,
        null,
        null,
        params.mediationConfig,
        null,
        params.requestData.expirationMillis,
        params.adServiceProvider,
        params.requestData.loadTimeMillis,
        params.renderTimeoutMillis,
        params.refreshIntervalMillis,
        params.requestData.templateId,
        params.extras,
        null,
        params.requestData.targeting,
        params.requestData.extraUrls,
        params.requestData.extraUrls,
        params.requestData.isTemplateAd,
        params.requestData.adPlacement,
        null,
        params.requestData.impressionTrackers,
        params.requestData.requestHash);
  }

  ////////////////////////////////////////////////////////////////////////

  private static <T> List<T> unmodifiableOrNull(List<T> in) {
    // Passing null through keeps an absent list distinguishable from an empty one; an empty list
    // becomes an empty read-only view.
    return in == null ? null : Collections.unmodifiableList(in);
  }

  ////////////////////////////////////////////////////////////////////////

  public final boolean isTemplate() {
    // Short-circuit evaluation stops at the first null link, so no NullPointerException is
    // possible here. An object built from Params has a null adContent and always returns false,
    // even when its isTemplateAd field is true.
    return adContent != null
        && adContent.getAdResponse() != null
        && adContent.getAdResponse().isTemplate();
  }
}
