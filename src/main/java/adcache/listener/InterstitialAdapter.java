package adcache.listener;

import android.content.Context;
import android.os.Bundle;

/**
 * A network's interstitial as the SDK drives it.
 */
public interface InterstitialAdapter {
    void onDestroy();

    void onPause();

    void onResume();

    void requestInterstitialAd(Context context, InterstitialListener listener, Bundle serverParameters,
            AdRequestInfo adRequest, Bundle customEventExtras);

    void showInterstitial();
}
