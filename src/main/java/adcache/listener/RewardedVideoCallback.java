package adcache.listener;

/**
 * The app's rewarded video listener.
 */
public interface RewardedVideoCallback {

    void onRewarded(RewardItemCallback reward);

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdOpened();

    void onVideoStarted();

    void onVideoCompleted();

    void onAdClosed();
}
