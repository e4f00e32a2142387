/*
 * Shows search ads inside a WebView and reports their state to a StateListener. The constructor
 * starts building AdSignals in the background and sets up the view. loadAd copies the query and
 * publisher extras into params and starts UrlBuildTask. That task waits a limited time for the
 * signals, builds the request URL off the main thread, then loads it on the main thread.
 * Navigation inside the page is intercepted: URLs with configured close, refresh or height
 * prefixes become listener callbacks and resizes, and other links open outside the app. The
 * signals and webView fields are shared across these paths, and destroy nulls webView.
 */
package adcache.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Ad manager that shows search ads in a web view.
 */
@Keep
public final class SearchAdView extends AdManagerInterface.Stub {

  private final Context mContext;
  private final ViewLayoutState adSize;
  private final AdSizeConfig adConfig;
  private WebView webView;
  private StateListener listener;
  private AsyncTask<Void, Void, String> urlTask;
  private final Future<AdSignals> searchAdFuture;
  private final SearchAdParams params;
  private AdSignals signals;

  public SearchAdView(Context context, ViewLayoutState size, String pubId,
      AdSizeConfig config) {
    this.mContext = context;
    this.adConfig = config;
    this.adSize = size;
    this.webView = new WebView(mContext);

    // The signals are built on another thread so construction does not wait for them. prepareUrl
    // reads the result with a timeout, and destroy cancels the future.
    this.searchAdFuture = FutureUtils.submit(new Callable<AdSignals>() {
      @Override
      public AdSignals call() throws Exception {
        return new AdSignals(adConfig.sdkVersion, mContext);
      }
    });
    this.params = new SearchAdParams(pubId);

    // The view starts collapsed at height 0 and only grows when the page sends a height URL.
    setAdHeight(0);
    webView.setVerticalScrollBarEnabled(false);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Any resource error is reported as failure code 0 and does not change the view's height.
        if (listener != null) {
          try {
            listener.onFailed(0);
          } catch (RemoteException e) {
            // Swallow remote failure
          }
        }
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The base URL depends on params.host, so pages under the same host and path load inside
        // the WebView. Every later branch returns true, which keeps its URL out of the WebView.
        if (url.startsWith(getBaseUrl())) {
          // Let our web view handle resolving the base url
          return false;
        }
        // A close URL reports failure code 3 and collapses the view.
        if (url.startsWith(AdGlobals.getFlags().get(AdConfigKeys.closeKey))) {
          // Close the ad
          if (listener != null) {
            try {
              listener.onFailed(3);
            } catch (RemoteException e) {
              // Swallow remote failure
            }
          }
          setAdHeight(0);
          return true;
        }
        // A refresh URL reports failure code 0 and collapses the view.
        if (url.startsWith(AdGlobals.getFlags().get(AdConfigKeys.refreshKey))) {
          if (listener != null) {
            try {
              listener.onFailed(0);
            } catch (RemoteException e) {
              // Swallow remote failure
            }
          }
          setAdHeight(0);
          return true;
        }
        // A height URL counts as a successful load. For example, "...?height=50" resizes the view
        // to 50 dp converted to pixels, and a missing or non-numeric height collapses it to 0.
        if (url.startsWith(AdGlobals.getFlags().get(AdConfigKeys.heightKey))) {
          // Resize the ad
          if (listener != null) {
            try {
              listener.onLoaded();
            } catch (RemoteException e) {
              // Swallow remote failure
            }
          }
          setAdHeight(parseHeight(url));
          return true;
        }
        if (url.startsWith("gmsg://")) {
          // Ignore gmsg requests
          return true;
        }
        // Any URL not matched above counts as leaving the app. onLeft fires before click signals
        // are added and the external activity starts.
        if (listener != null) {
          try {
            listener.onLeft();
          } catch (RemoteException e) {
            // Swallow remote failure
          }
        }
        url = resolveClickUrl(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
        return true;
      }
    });

    // Each touch is forwarded to the signals service once signals exist. Returning false lets the
    // WebView still handle the touch.
    webView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (signals != null) {
          try {
            signals.service.reportTouchEvent(ObjectWrapperUtil.wrap(event));
          } catch (RemoteException e) {
            // Swallow remote failure
          }
        }
        return false;
      }
    });
  }

  /**
   * Returns the URL unchanged when no signals are loaded.
   */
  private String resolveClickUrl(String url) {
    // Add click signals to the url when they are available
    if (signals != null) {
      Uri clickUri = Uri.parse(url);
      try {
        AdSignals currentSignals = signals;
        Context currentContext = mContext;
        ObjectWrapper wrappedUri = currentSignals.service.addClickSignals(ObjectWrapperUtil.wrap(clickUri),
            ObjectWrapperUtil.wrap(currentContext));
        // A null result is turned into an exception. The catch then keeps the original parsed Uri,
        // so a usable URL is always returned.
        if (wrappedUri == null) {
          throw new AdSignalException();
        }
        clickUri = (Uri) ObjectWrapperUtil.unwrap(wrappedUri);
      } catch (RemoteException | AdSignalException e) {
        // Swallow remote failure; the url is used without click signals.
      }
      url = clickUri.toString();
    }
    return url;
  }

  @Override
  public void setAdSize(ViewLayoutState adSizeParcel) throws RemoteException {
    // The size is fixed by the constructor, so changing it afterwards always throws.
    throw new IllegalStateException("AdSize must be set before initialization");
  }

  @Override
  public void setAdClickListener(VoidListener voidListener) throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setAdListener(StateListener adListenerParcel) throws RemoteException {
    this.listener = adListenerParcel;
  }

  @Override
  public void setAppEventListener(PairListener appEventListenerParcel) throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setCorrelationIdProvider(CorrelationIdProvider correlationIdProvider)
      throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setVideoOptions(VideoOptionsData adSizeParcel) {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setAdFlags(AdFlagsData adFlagsData) {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setCustomRenderedAdListener(CustomRenderedAdListener customRenderedAdListener)
      throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setInAppPurchaseListener(InAppPurchaseListener inAppPurchaseListener)
      throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setPlayStorePurchaseListener(PlayStorePurchaseListener purchaseListener, String name)
      throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener)
      throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public boolean loadAd(AdRequestParcel adRequestParcel) throws RemoteException {
    // Fails once destroy has nulled webView.
    Preconditions.checkNotNull(webView, "This Search Ad has already been torn down");
    params.query = adRequestParcel.searchInfo.query;
    // Publisher options are read from the extras bundle stored under the AdMob adapter's class
    // name.
    Bundle pubBundle =
        adRequestParcel.extras != null ? adRequestParcel.extras.getBundle(AdMobAdapter.class.getName()) : null;
    if (pubBundle != null) {
      String host = AdGlobals.getFlags().get(AdConfigKeys.hostKey);
      for (String key : pubBundle.keySet()) {
        // A key equal to the host flag sets the host used by getBaseUrl. A key with the "csa_"
        // prefix is added without those four characters, so "csa_adtest" becomes "adtest".
        if (host.equals(key)) {
          params.host = pubBundle.getString(key);
        } else if (key.startsWith("csa_")) {
          params.customParams.put(key.substring(4), pubBundle.getString(key));
        }
      }
      // SDKVersion is added only when the publisher bundle exists. The params object persists
      // across calls, so keys set by earlier loads stay in the map.
      params.customParams.put("SDKVersion",  adConfig.sdkVersion);
    }
    // The task reference is kept so destroy can cancel the latest task. The method returns true at
    // once, and the outcome arrives later through the listener.
    urlTask = new UrlBuildTask().execute();
    return true;
  }

  @Override
  public void setAppId(String appId) throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  /**
   * Pull the desired ad height from the url data (if present).
   *
   * @param adUrl the url of the clicked ad
   * @return desired height in pixels or 0 if one isn't specified
   */
  final int parseHeight(String adUrl) {
    // Falls back to 0 when the parameter is missing, empty or not an integer.
    int mHeight = 0;
    Uri hUri = Uri.parse(adUrl);
    String heightStr = hUri.getQueryParameter("height");
    if (!TextUtils.isEmpty(heightStr)) {
      try {
        DensityUtils.ensureInitialized();
        mHeight = ThreadUtils.dpToPixels(mContext, Integer.parseInt(heightStr));
      } catch (NumberFormatException e) {
      }
    }
    return mHeight;
  }

  /**
   * Resize the webview to the given height.
   *
   * @param height ad height in pixels
   */
  final void setAdHeight(int height) {
    // Does nothing after destroy, because webView is then null.
    if (webView != null) {
      // Width always fills the parent. A height of 0 hides the ad without removing the view.
      ViewGroup.LayoutParams layoutParams =
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
      webView.setLayoutParams(layoutParams);
    }
  }

  @Override
  public void destroy() throws RemoteException {
    // Cancels pending work before destroying the view. Nulling webView turns later resizes and URL
    // loads into no-ops.
    Preconditions.checkMainThread("destroy must be called on the main UI thread.");
    if (urlTask != null) {
      urlTask.cancel(true);
    }
    searchAdFuture.cancel(true);
    webView.destroy();
    webView = null;
  }

  @Override
  public String getMediationAdapterClassName() throws RemoteException {
    return null;
  }

  @Override
  public boolean isLoading() throws RemoteException {
    return false;
  }

  /**
   * Creates the url that will be sent as the topmost frame in the ad web view.
   *
   * @return a formatted url as a string
   */
  final String buildRequestUrl() {
    // Only the encoded query of this builder is used later, so its scheme and path have no effect
    // on the result.
    Uri.Builder urlBuilder = new Uri.Builder();
    urlBuilder.scheme("https://").appendEncodedPath(AdGlobals.getFlags().get(AdConfigKeys.pathKey));

    // Parameter order is query, then pubId, then custom parameters in sorted key order.
    urlBuilder.appendQueryParameter("query", params.query);
    urlBuilder.appendQueryParameter("pubId", params.pubId);

    Map<String, String> csaMap = params.customParams;
    for (String param : csaMap.keySet()) {
      urlBuilder.appendQueryParameter(param, csaMap.get(param));
    }

    Uri requestUri = urlBuilder.build();

    // View signals are added only when prepareUrl got them in time. On a null or failed result,
    // the unsigned URI is kept.
    if (signals != null) {
      try {
        AdSignals currentSignals = signals;
        Context currentContext = mContext;
        ObjectWrapper wrappedUri = currentSignals.service.addViewSignals(
            ObjectWrapperUtil.wrap(requestUri), ObjectWrapperUtil.wrap(currentContext));
        if (wrappedUri == null) {
          throw new AdSignalException();
        }
        requestUri = (Uri) ObjectWrapperUtil.unwrap(wrappedUri);
      } catch (AdSignalException | RemoteException e) {
        // Swallow remote failure; the url is used without view signals.
      }
    }

    String uriBase = getBaseUrl();
    String uriQuery = requestUri.getEncodedQuery();
    // The capacity is an exact pre-size. String.valueOf makes a null part count as "null", 4
    // characters.
    return new StringBuilder(String.valueOf(uriBase).length() + 1 + String.valueOf(uriQuery).length())
        .append(uriBase)
        .append("#")
        .append(uriQuery)
        .toString();
  }

  @Override
  public ObjectWrapper getAdFrame() throws RemoteException {
    // Returns the WebView for the caller to place in its layout, or a wrapped null after destroy.
    Preconditions.checkMainThread("getAdFrame must be called on the main UI thread.");
    return ObjectWrapperUtil.wrap(webView);
  }

  @Override
  public ViewLayoutState getAdSize() throws RemoteException {
    return adSize;
  }

  @Override
  public void recordManualImpression() throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public boolean isReady() throws RemoteException {
    return false;
  }

  @Override
  public AdVideoController getVideoController() {
    return null;
  }

  final String getBaseUrl() {
    String host = params.host;
    if (TextUtils.isEmpty(host)) {
      host = "www.google.com";
    }
    String protocol = "https://";
    String path = AdGlobals.getFlags().get(AdConfigKeys.pathKey);
    return new StringBuilder(String.valueOf(protocol).length() + String.valueOf(host).length() + String.valueOf(path).length())
        .append(protocol)
        .append(host)
        .append(path)
        .toString();
  }

  @Override
  public void pause() throws RemoteException {
    // Only checks the thread and keeps no pause state.
    Preconditions.checkMainThread("pause must be called on the main UI thread.");
  }

  @Override
  public void resume() throws RemoteException {
    Preconditions.checkMainThread("resume must be called on the main UI thread.");
  }

  @Override
  public void setManualImpressionsEnabled(boolean manualImpressionsEnabled) throws RemoteException {
  }

  @Override
  public void showInterstitial() throws RemoteException {
    throw new IllegalStateException("Unused method");
  }

  @Override
  public void stopLoading() throws RemoteException {
  }

  /**
   * doInBackground runs on a worker thread, so the blocking wait for signals stays off the main
   * thread. onPostExecute runs on the main thread, where the WebView is used.
   */
  final class UrlBuildTask extends AsyncTask<Void, Void, String> {

    private String prepareUrl() {
      try {
        // Waits at most the flag-configured number of milliseconds. On timeout, interruption or
        // failure, signals is unchanged and the URL goes out without them.
        signals = searchAdFuture.get(
            AdGlobals.getFlags().get(AdConfigKeys.signalsTimeoutKey), TimeUnit.MILLISECONDS);
      } catch (InterruptedException | ExecutionException | TimeoutException e) {
        // An exception here means that signals won't be included in the url, but
        // the request will go out as normal anyway
      }
      return buildRequestUrl();
    }

    @Override
    protected String doInBackground(Void... params) {
      return prepareUrl();
    }

    @Override
    protected void onPostExecute(String url) {
      // Skips loading if the ad was destroyed while the URL was being built.
      if (webView != null && url != null) {
        webView.loadUrl(url);
      }
    }
  }

  /**
   * Collects the request inputs. The TreeMap keeps custom parameters sorted by key, which fixes
   * their order in the URL.
   */
  static final class SearchAdParams {
    String query;
    final String pubId;
    final Map<String, String> customParams;
    String host;

    public SearchAdParams(String pubId) {
      this.pubId = pubId;
      this.customParams = new TreeMap();
    }
  }

}
