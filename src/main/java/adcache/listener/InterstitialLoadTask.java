/*
 * Shows the loaded interstitial when the app is in the foreground and it is not the first launch,
 * then starts the next load; if no ad is ready or the app is in the background, it only starts a
 * load.
 */
package adcache.listener;

public final class InterstitialLoadTask implements Runnable {
    final InterstitialAdManager manager;

    public InterstitialLoadTask(InterstitialAdManager adManager) {
        manager = adManager;
    }

    @Override
    public final void run() {
        if (manager.interstitialAd.isLoaded() && !AppForegroundUtil.isAppInBackground(manager.context)) {
            if (!PlayerState.isFirstLaunch) {
                manager.interstitialAd.show();
                manager.loadInterstitial();
            }
            PlayerState.isAdShown = true;
        } else {
            manager.loadInterstitial();
        }
    }
}
