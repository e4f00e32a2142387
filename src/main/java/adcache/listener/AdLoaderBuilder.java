/*
 * Collects an ad unit id, context, config, request parcel, optional listeners and per-template
 * handlers, then hands them all to a new AdManagerProxy in build. The setters only store values,
 * and nothing is checked or loaded until build. Any listener never set reaches the proxy as null.
 * The two template maps are passed to the proxy as the same instances, so templates added after
 * build still land in maps the proxy holds.
 */
package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

@Keep
public final class AdLoaderBuilder extends AdLoaderBuilderApi.Stub {
  private final String adUnitId;
  private final AdInfoInterface adInfo;
  /**
   * Keyed by template id and kept in step with customClickHandlers, since addCustomTemplate always
   * writes both maps under the same key.
   */
  private final SimpleArrayMap<String, DisplayAsset> displayAssets;
  private final SimpleArrayMap<String, CustomClickHandler> customClickHandlers;
  private final Context mContext;
  private final AdRequestParcel adRequestParcel;
  private final AdConfigParcel adConfig;
  private StateListener adListener;
  private CustomClickListener customClickListener;
  private VideoListener videoListener;
  private ImpressionListener impressionListener;
  private PairListener appEventListener;

  public AdLoaderBuilder(final Context context, final String adUnitId, final AdInfoInterface adInfo, final AdConfigParcel adConfig,
      final AdRequestParcel adRequestParcel) {
    mContext = context;
    this.adUnitId = adUnitId;
    this.adInfo = adInfo;
    this.adConfig = adConfig;
    displayAssets = new SimpleArrayMap<>();
    customClickHandlers = new SimpleArrayMap<>();
    this.adRequestParcel = adRequestParcel;
  }

  @Override
  public final void setImpressionListener(final ImpressionListener impressionListener) {
    this.impressionListener = impressionListener;
  }

  @Override
  public final void setVideoListener(final VideoListener videoListener) {
    this.videoListener = videoListener;
  }

  @Override
  public final void setCustomClickListener(final CustomClickListener customClickListener) {
    this.customClickListener = customClickListener;
  }

  @Override
  public final void addCustomTemplate(final String templateId, final DisplayAsset displayAsset, final CustomClickHandler customClickHandler) {
    // TextUtils.isEmpty is true for null as well as an empty string, so both are rejected. A
    // repeated id replaces the earlier asset and handler.
    if (TextUtils.isEmpty(templateId)) {
      throw new IllegalArgumentException(
        "Custom template ID for native custom template ad is empty. Please provide a valid template id."
      );
    } else {
      displayAssets.put(templateId, displayAsset);
      customClickHandlers.put(templateId, customClickHandler);
    }
  }

  @Override
  public final void setAdListener(final StateListener adListener) {
    this.adListener = adListener;
  }

  @Override
  public final void setAppEventListener(final PairListener appEventListener) {
    this.appEventListener = appEventListener;
  }

  @Override
  public final AdManagerApi build() {
    return new AdManagerProxy(
      mContext,
      adUnitId,
      adInfo,
      adConfig,
      adListener,
      videoListener,
      customClickListener,
      displayAssets,
      customClickHandlers,
      impressionListener,
      appEventListener,
      adRequestParcel
    );
  }
}
