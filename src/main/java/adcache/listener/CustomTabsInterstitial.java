package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSession;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

/**
 * Custom tabs interstitial adapter.
 */
@Keep
public final class CustomTabsInterstitial implements InterstitialAdapter {
  /**
   * The interstitial listener.
   */
  private InterstitialListener listener;

  /**
   * The activity the custom tab is launched from.
   */
  private Activity activity;

  /**
   * The custom tabs helper object that will hold our session.
   */
  private CustomTabsHelper tabHelper;

  /**
   * The URL to open in the custom tab.
   */
  private Uri tabUri;

  /**
   * Any failure is swallowed, including a null helper when no ad was ever loaded, so teardown
   * never throws.
   */
  @Override
  public final void onDestroy() {
    try {
      tabHelper.destroy(activity);
    } catch (Exception ex) { /* Ignored. */ }
  }

  @Override
  public final void onPause() { }

  @Override
  public final void onResume() { }

  @Override
  public final void requestInterstitialAd(Context context,
      InterstitialListener listener, Bundle serverParameters,
      AdRequestInfo adRequest, Bundle customEventExtras) {
    // The listener is stored before the null check. With no listener there is nobody to report to,
    // so the request is dropped silently.
    this.listener = listener;
    if (this.listener == null) {
      return;
    }

    if (!(context instanceof Activity)) {
      // Custom tabs need an activity in order to launch.
      this.listener.onAdFailedToLoad(0);
      return;
    }

    if (!CustomTabsHelper.isAvailable(context)) {
      this.listener.onAdFailedToLoad(0);
      return;
    }

    // Only a non-empty tab_url counts as a fill. A missing or empty value reports failure code 0,
    // like the other rejections.
    String tabUrl = serverParameters.getString("tab_url");
    if (TextUtils.isEmpty(tabUrl)) {
      this.listener.onAdFailedToLoad(0);
    } else {
      activity = (Activity) context;
      tabUri = Uri.parse(tabUrl);

      // Binding happens at load time, so the service may already be connected by the time
      // showInterstitial runs.
      tabHelper = new CustomTabsHelper();
      tabHelper.callback = new CustomTabsHelper.Callback() { };
      tabHelper.bind(activity);

      this.listener.onAdLoaded();
    }
  }

  @Override
  public final void showInterstitial() {
    // Reuse the current session, or open one if the service is connected.
    CustomTabsHelper helper = this.tabHelper;
    // With no connected client, any stale session is dropped and the builder gets null, so the tab
    // opens without a session.
    if (helper.client == null) {
      helper.session = null;
    } else if (helper.session == null) {
      helper.session = helper.client.newSession(null);
    }
    CustomTabsSession session = helper.session;

    CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder(session).build();
    tabsIntent.intent.setData(tabUri);

    final OverlayIntent intent = new OverlayIntent(tabsIntent.intent);
    final OverlayCallback callback = new OverlayCallback() {
      @Override
      public void onOverlayClosed() {
        listener.onAdClosed();

        // Unbind from the Custom Tabs service.
        try {
          // Unbinding waits until the overlay closes. Failures are ignored here, as in onDestroy.
          tabHelper.destroy(activity);
        } catch (Exception ex) { /* Ignored. */ }
      }

      @Override
      public void onOverlayOpened() {
        listener.onAdOpened();
      }

      @Override
      public void onPause() { }

      @Override
      public void onResume() { }
    };

    AdConfigParcel config = new AdConfigParcel(0, 0, false);

    final AdOverlayInfoParcel overlayInfo = new AdOverlayInfoParcel(intent,
        null, callback, null, config);

    // Launch the overlay on the main thread.
    ThreadUtils.mainHandler.post(new Runnable() {
      @Override
      public void run() {
        AdGlobals.prepare();
        OverlayLauncher.launch(activity, overlayInfo, true);
      }
    });

    // This runs right after posting, so the flag is cleared before the posted launch has run.
    AdGlobals.getSettings().showOverlay = false;
  }
}
