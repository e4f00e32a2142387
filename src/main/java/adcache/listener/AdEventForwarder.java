/*
 * Relays callbacks from a rewarded-video adapter to three targets, any of which may be null.
 * Display and reward events go to the ad listener given at construction, load outcomes go to
 * mediationListener, and initialization outcomes go to mediationCallback. MediationLoader sets and
 * clears the last two fields around a load, so a callback that arrives outside that window is
 * dropped. The fields are volatile because the loader writes them on its own thread while the
 * adapter may call back on another.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class AdEventForwarder extends AdEventCallbacks.Stub {
    private volatile AdEventListener adListener;
    /**
     * Set by MediationLoader.loadAdapter and cleared when a load ends; receives load success or
     * failure.
     */
    volatile MediationListener mediationListener;
    /**
     * Set by MediationLoader.load before the adapter is initialized; receives the initialization
     * outcome.
     */
    volatile MediationCallback mediationCallback;

    public AdEventForwarder(AdEventListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public final void onAdFailedToLoad(ObjectWrapper adapterWrapper, int errorCode) {
        // An event is dropped when its target is null, for example after a loader has detached.
        // Held in a local so a clear between the check and the call cannot leave a null
        // target.
        MediationListener listener = this.mediationListener;
        if (listener != null) {
            ObjectWrapperUtil.unwrap(adapterWrapper).getClass().getName();
            listener.onAdapterFailed(errorCode);
        }

    }

    @Override
    public final void onAdLoaded(ObjectWrapper adapterWrapper) {
        MediationListener listener = this.mediationListener;
        if (listener != null) {
            // The listener receives the class name of the adapter object carried in the wrapper.
            listener.onAdapterLoaded(ObjectWrapperUtil.unwrap(adapterWrapper).getClass().getName());
        }

    }

    @Override
    public final void onInitializationFailed(ObjectWrapper adapterWrapper, int errorCode) {
        MediationCallback callback = this.mediationCallback;
        if (callback != null) {
            // The adapter's error code is not passed on, so the callback only learns that
            // initialization failed.
            callback.onFailed();
        }
    }

    @Override
    public final void onInitializationSucceeded(ObjectWrapper adapterWrapper) {
        MediationCallback callback = this.mediationCallback;
        if (callback != null) {
            callback.onLoaded();
        }

    }

    @Override
    public final void onAdOpened(ObjectWrapper adapterWrapper) {
        if (this.adListener != null) {
            this.adListener.onAdOpened();
        }

    }

    @Override
    public final void onAdClosed(ObjectWrapper adapterWrapper) {
        if (this.adListener != null) {
            this.adListener.onAdClosed();
        }

    }

    @Override
    public final void onAdLeftApplication(ObjectWrapper adapterWrapper) {
        if (this.adListener != null) {
            this.adListener.onAdLeftApplication();
        }

    }

    @Override
    public final void onAdImpression(ObjectWrapper adapterWrapper) {
        if (this.adListener != null) {
            this.adListener.onAdImpression();
        }

    }

    @Override
    public final void onAdClicked(ObjectWrapper adapterWrapper) {
        if (this.adListener != null) {
            this.adListener.onAdClicked();
        }

    }

    @Override
    public final void onRewarded(ObjectWrapper adapterWrapper, RewardItem item) {
        if (this.adListener != null) {
            this.adListener.onRewarded(item);
        }
    }
}
