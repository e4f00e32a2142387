/*
 * Keeps one interstitial ad loading for the app. The constructor sets the ad unit from resources
 * and starts the first load, and the ad's listener starts another load whenever one fails or the
 * ad is closed, but only while the app is in the foreground. The handler is bound to the main
 * looper of the given context.
 */
package adcache.listener;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.melvalia.tube.video.app.R;

public final class InterstitialAdManager {
    private boolean adLoaded = false;
    String adNetworkName;
    AdRequest.Builder adRequestBuilder;
    Context context;
    public Handler handler;
    InterstitialAd interstitialAd;


    public InterstitialAdManager(Context context) {
        adNetworkName = "AD_NETWORK";
        this.context = context;
        handler = new Handler(context.getMainLooper());
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ads_ad_unit_id));
        adRequestBuilder = new AdRequest.Builder();
        loadInterstitial();
    }

    final void loadInterstitial() {
        interstitialAd.loadAd(adRequestBuilder.build());
        // The listener is set anew on every load; failure and close both call back into this
        // method, so reloading repeats at once and keeps going for as long as the app stays in the
        // foreground.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                if (!AppForegroundUtil.isAppInBackground(context)) {
                    loadInterstitial();
                }
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public final void onAdClosed() {
                super.onAdClosed();
                if (!AppForegroundUtil.isAppInBackground(context)) {
                    loadInterstitial();
                }
            }

            @Override
            public final void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }
}
