package adcache.listener;

/**
 * Told how an interstitial loads and when it opens and closes.
 */
public interface InterstitialListener {
    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
}
