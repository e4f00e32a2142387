/*
 * Holds the settings gathered by AdLoaderBuilder and, on each load request, builds an
 * AdServiceClient on the main thread, wires every listener and template map into it, and starts
 * the load. Only a weak reference to the newest client is kept, under a lock. Status queries read
 * from that client while it is still reachable and otherwise fall back to null or false. Queries
 * made before the posted load has run also see no client.
 */
package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.util.SimpleArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Keep
public final class AdManagerProxy extends AdManagerApi.Stub {
  /**
   * Replaced on every startLoad and null until the first posted load runs; read and written only
   * while holding lock.
   */
  private WeakReference<AdServiceClient> adManagerRef;
  private final List<String> mediationTags;
  final String adUnitId;
  final Context mContext;
  final AdInfoInterface adInfo;
  final AdConfigParcel adConfig;
  private final StateListener adListener;
  private final VideoListener videoListener;
  private final CustomClickListener customClickListener;
  private final SimpleArrayMap<String, DisplayAsset> displayAssets;
  private final SimpleArrayMap<String, CustomClickHandler> customClickHandlers;
  private final Object lock = new Object();
  private final ImpressionListener impressionListener;
  private final PairListener appEventListener;
  final AdRequestParcel adRequestParcel;

  AdManagerProxy(final Context context, final String adUnitId, final AdInfoInterface adInfo, final AdConfigParcel adConfig,
      final StateListener adListener, final VideoListener videoListener, final CustomClickListener customClickListener,
      final SimpleArrayMap<String, DisplayAsset> displayAssets, final SimpleArrayMap<String, CustomClickHandler> customClickHandlers,
      final ImpressionListener impressionListener, final PairListener appEventListener, AdRequestParcel adRequestParcel) {
    mContext = context;
    this.adUnitId = adUnitId;
    this.adInfo = adInfo;
    this.adConfig = adConfig;
    this.adListener = adListener;
    this.customClickListener = customClickListener;
    this.videoListener = videoListener;
    this.displayAssets = displayAssets;
    this.customClickHandlers = customClickHandlers;
    this.impressionListener = impressionListener;
    mediationTags = buildMediationTags();
    this.appEventListener = appEventListener;
    this.adRequestParcel = adRequestParcel;
  }

  /**
   * Adds one tag per feature in use, in a fixed order. Example: a custom click listener, no video
   * listener and one template give ["1", "3"], while nothing set gives an empty list.
   */
  private List<String> buildMediationTags() {
    List<String> tags = new ArrayList<String>();
    if (customClickListener != null) {
      tags.add("1");
    }

    if (videoListener != null) {
      tags.add("2");
    }

    if (displayAssets.size() > 0) {
      tags.add("3");
    }

    return tags;
  }

  @Override
  public final void startLoad(final AdLoadRequest loadRequest) {
    // The work is posted, so this method returns before the client exists or loading starts.
    ThreadUtils.mainHandler.post(
      new Runnable() {
        @Override
        public final void run() {
          // Holding lock while replacing adManagerRef keeps the query methods from reading it
          // mid-update.
          synchronized (AdManagerProxy.this.lock) {
            AdServiceClient adManager = new AdServiceClient(
              AdManagerProxy.this.mContext, AdManagerProxy.this.adRequestParcel,
              AdServiceProvider.getService(),
              AdManagerProxy.this.adUnitId, AdManagerProxy.this.adInfo, AdManagerProxy.this.adConfig
            );
            // Each load gets a new client and drops the reference to the previous one.
            AdManagerProxy.this.adManagerRef = new WeakReference<>(adManager);
            adManager.setVideoListener(AdManagerProxy.this.videoListener);
            adManager.setCustomClickListener(AdManagerProxy.this.customClickListener);
            adManager.setDisplayAssets(AdManagerProxy.this.displayAssets);
            adManager.setStateListener(AdManagerProxy.this.adListener);
            adManager.setCustomClickHandlers(AdManagerProxy.this.customClickHandlers);
            // Tags are rebuilt at load time, so templates added to the shared map after
            // construction are counted.
            adManager.setMediationTags(AdManagerProxy.this.buildMediationTags());
            adManager.setImpressionListener(AdManagerProxy.this.impressionListener);
            adManager.setAppEventListener(AdManagerProxy.this.appEventListener);
            adManager.load(loadRequest);
          }
        }
      }
    );
  }

  @Override
  public final String getMediationAdapterClassName() {
    synchronized (this.lock) {
      String name;
      // adManagerRef is null before any load has run, and get() returns null once the client has
      // been reclaimed; in either case the result is null.
      if (this.adManagerRef != null) {
        AdServiceClient adManager = this.adManagerRef.get();
        if (adManager != null) {
          name = adManager.getMediationAdapterClassName();
          return name;
        }
      }

      name = null;
      return name;
    }
  }

  @Override
  public final boolean isLoaded() {
    synchronized (this.lock) {
      boolean loaded = false;
      if (this.adManagerRef != null) {
        AdServiceClient adManager = this.adManagerRef.get();
        if (adManager != null) {
          loaded = adManager.isLoaded();
        }
      }

      return loaded;
    }
  }
}
