package adcache.listener;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.util.SimpleArrayMap;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads native ads for one ad unit and tells the app's listeners about them.
 */
public final class AdServiceClient implements RequestResult.Listener<AdRequest2> {
    private final Context context;
    private StateListener stateListener;
    private VideoListener videoListener;
    private CustomClickListener customClickListener;
    private ImpressionListener impressionListener;
    private PairListener appEventListener;
    private List<String> mediationTags;
    private SimpleArrayMap<String, DisplayAsset> displayAssets = new SimpleArrayMap<>();
    private SimpleArrayMap<String, CustomClickHandler> customClickHandlers = new SimpleArrayMap<>();
    private volatile AdRequest2 loadedAd;

    public AdServiceClient(Context context, AdRequestParcel adRequestParcel, AdServiceProvider adSize, String adUnitId,
            AdInfoInterface adInfo, AdConfigParcel adConfig) {
        this.context = context;
        AdConfigKeys.init(context);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setCustomClickListener(CustomClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    public void setDisplayAssets(SimpleArrayMap<String, DisplayAsset> displayAssets) {
        this.displayAssets = displayAssets;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setCustomClickHandlers(SimpleArrayMap<String, CustomClickHandler> customClickHandlers) {
        this.customClickHandlers = customClickHandlers;
    }

    public void setMediationTags(List<String> mediationTags) {
        this.mediationTags = mediationTags;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    public void setAppEventListener(PairListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    /**
     * Builds the ad on a worker thread; the result comes back on the main thread to onResult.
     */
    public void load(AdLoadRequest loadRequest) {
        final NativeAdLoader loader = new NativeAdLoader(context, this, new HttpGetter(context), new AdSettings(),
                loadRequest.params, new AdEnvironment());
        final RequestHandler handler = new RequestHandler(this);
        BackgroundTasks.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                ThreadUtils.mainHandler.post(new RequestHandler.DeliverResult(handler, (AdRequest2) loader.call()));
                return null;
            }
        });
    }

    /**
     * A loaded ad goes to the listener of its custom template, then the state listener hears of
     * the load; a failed one reports its error code.
     */
    @Override
    public void onResult(AdRequest2 ad) {
        try {
            if (ad.errorCode != -2) {
                if (stateListener != null) {
                    stateListener.onFailed(ad.errorCode);
                }
                return;
            }
            loadedAd = ad;
            if (ad.extraValues instanceof ClickTrackedAd) {
                ClickTrackedAd customAd = (ClickTrackedAd) ad.extraValues;
                DisplayAsset listener = displayAssets.get(customAd.getCustomTemplateId());
                if (listener != null) {
                    listener.onCustomTemplateAdLoaded(customAd);
                }
            }
            if (stateListener != null) {
                stateListener.onLoaded();
            }
        } catch (RemoteException e) {
            AdGlobals.crashReporter().report(e, "AdServiceClient.onResult");
        }
    }

    public String getMediationAdapterClassName() {
        AdRequest2 ad = loadedAd;
        return ad == null ? null : ad.mediationTag;
    }

    public boolean isLoaded() {
        return loadedAd != null;
    }

    public SimpleArrayMap<String, DisplayAsset> getCustomTemplateHandlers() {
        return displayAssets;
    }

    public CustomClickHandler getCustomClickHandler(String templateId) {
        return customClickHandlers.get(templateId);
    }
}
