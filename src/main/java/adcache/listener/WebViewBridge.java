/*
 * Implements the engine on a hidden ad WebView. Sending messages or JSON and loading a script,
 * markup or URL are routed to the main thread, running inline when already there. Handler
 * registration, invokeJson and destroy act on the calling thread. createTrackingBridge gives each
 * consumer its own set of removable handlers.
 */
package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;

import org.json.JSONObject;

@Keep
public final class WebViewBridge implements JsEngine {
    final AdContent adWebView;

    public WebViewBridge(Context context, AdSizeConfig adSizeConfig, AdSettings adSettings, AdRequestParcel adRequest) {
        AdGlobals.getWebViewFactory();
        this.adWebView = AdWebViewFactory.create(context, new ViewLayoutState(), false, false, adSettings, adSizeConfig, null, null, adRequest);
        // setWillNotDraw(true) tells Android the view does no drawing of its own, so the hidden
        // engine costs no draw work.
        this.adWebView.getWebView().setWillNotDraw(true);
    }

    /**
     * On the main thread the work runs synchronously. From other threads it is queued on the main
     * handler, and the method returns before the work runs.
     */
    private static void runOnUiThread(final Runnable runnable) {
        DensityUtils.getInstance();
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            ThreadUtils.mainHandler.post(runnable);
        }
    }

    @Override
    public final void sendMessage(final String signal, final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                WebViewBridge.this.adWebView.sendMessage(signal, value);
            }
        });
    }

    @Override
    public final void configure(RequestListener request, OverlayCallback overlayCallback, AdEventListener eventListener, ReadyListener readyListener) {
        AdWebViewState state = this.adWebView.getState();
        RequestInterceptor interceptor = new RequestInterceptor(this.adWebView.getContext());
        state.configure(request, overlayCallback, eventListener, readyListener, false, null, null, interceptor, null, null);
    }

    @Override
    public final void setLoadListener(final JsEngine.LoadListener listener) {
        // Replaces any earlier listener, and the success flag is ignored, so a failed page load
        // also reports onLoaded.
        this.adWebView.getState().pageLoadListener = new AdWebViewState.PageLoadListener() {
            @Override
            public final void onPageLoaded(AdContent adWebView, boolean success) {
                listener.onLoaded();
            }
        };
    }

    @Override
    public final void registerHandler(String event, GmsgHandler listener) {
        this.adWebView.getState().registerHandler(event, listener);
    }

    @Override
    public final void sendJson(final String eventName, final JSONObject eventData) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                WebViewBridge.this.adWebView.sendJson(eventName, eventData);
            }
        });
    }

    @Override
    public final void unregisterHandler(String event, GmsgHandler listener) {
        this.adWebView.getState().unregisterHandler(event, listener);
    }

    @Override
    public final void invokeJson(String eventName, JSONObject eventData) {
        AdContent adWebView = this.adWebView;
        adWebView.invokeJson(eventName, eventData);
    }

    @Override
    public final void loadScript(final String path) {
        // For example, "engine.js" yields an empty page whose head loads a script from
        // "engine.js"; the path is inserted as given.
        final String html = String.format("<!DOCTYPE html><html><head><script src=\"%s\"></script></head><body></body></html>", path);
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                WebViewBridge.this.adWebView.loadData(html, "text/html", "UTF-8");
            }
        });
    }

    @Override
    public final void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                WebViewBridge.this.adWebView.loadUrl(url);
            }
        });
    }

    @Override
    public final void loadHtml(String html) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                WebViewBridge.this.adWebView.loadData(html, "text/html", "UTF-8");
            }
        });
    }

    @Override
    public final void destroy() {
        // Not moved to the main thread here; PreloadManager wraps its calls in the UI-thread
        // helper.
        this.adWebView.destroy();
    }

    @Override
    public final CleanableJsBridge createTrackingBridge() {
        // Each call returns a new wrapper with its own handler set, and every wrapper forwards to
        // this engine.
        return new HandlerTrackingBridge(this);
    }
}
