/*
 * Receives rewarded video listener events as a binder stub and forwards each one to a
 * RewardedVideoCallback, doing nothing when that callback is null. Load failures pass their error
 * code through unchanged. Rewards are wrapped in a RewardItemAdapter so the callback can read the
 * type and amount without handling RemoteException.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class RewardedVideoListenerWrapper extends RewardedVideoListener.RewardedVideoListenerStub {
    private final RewardedVideoCallback listener;

    public RewardedVideoListenerWrapper(RewardedVideoCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onRewarded(RewardItem rewardItem) {
        if(this.listener != null) {
            // A new adapter is created per reward, and each getType or getAmount call on it goes
            // back through rewardItem with no caching.
            this.listener.onRewarded(new RewardItemAdapter(rewardItem));
        }

    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        if(this.listener != null) {
            this.listener.onAdFailedToLoad(errorCode);
        }

    }

    @Override
    public final void onAdLoaded() {
        if(this.listener != null) {
            this.listener.onAdLoaded();
        }

    }

    @Override
    public final void onAdOpened() {
        if(this.listener != null) {
            this.listener.onAdOpened();
        }

    }

    @Override
    public final void onVideoStarted() {
        if(this.listener != null) {
            this.listener.onVideoStarted();
        }

    }

    @Override
    public final void onVideoCompleted() {
        if(this.listener != null) {
            this.listener.onVideoCompleted();
        }

    }

    @Override
    public final void onAdClosed() {
        if(this.listener != null) {
            this.listener.onAdClosed();
        }

    }
}
