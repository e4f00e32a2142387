package adcache.listener;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client of one AdContent: it tells the page-load listener when a page has loaded and hands
 * every "gmsg://host/path?k=v" message the page sends to the handlers registered for its path.
 */
public final class AdWebViewState extends WebViewClient {
    final AdContent adWebView;
    private final Map<String, List<GmsgHandler>> handlers = new HashMap<>();
    private boolean loadFailed;
    PageLoadListener pageLoadListener;
    RequestListener requestListener;
    OverlayCallback overlayCallback;
    AdEventListener eventListener;
    ReadyListener readyListener;
    RequestInterceptor interceptor;

    public interface PageLoadListener {
        void onPageLoaded(AdContent adWebView, boolean success);
    }

    AdWebViewState(AdContent adWebView) {
        this.adWebView = adWebView;
    }

    /** The flag and the four optional collaborators the only caller passes as false and null are not kept. */
    public final void configure(RequestListener requestListener, OverlayCallback overlayCallback,
            AdEventListener eventListener, ReadyListener readyListener, boolean unusedFlag, Object unused1,
            Object unused2, RequestInterceptor interceptor, Object unused3, Object unused4) {
        this.requestListener = requestListener;
        this.overlayCallback = overlayCallback;
        this.eventListener = eventListener;
        this.readyListener = readyListener;
        this.interceptor = interceptor;
    }

    public final synchronized void registerHandler(String path, GmsgHandler handler) {
        List<GmsgHandler> list = this.handlers.get(path);
        if (list == null) {
            list = new ArrayList<>();
            this.handlers.put(path, list);
        }
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public final synchronized void unregisterHandler(String path, GmsgHandler handler) {
        List<GmsgHandler> list = this.handlers.get(path);
        if (list != null) {
            list.remove(handler);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.loadFailed = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.loadFailed = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.pageLoadListener != null) {
            this.pageLoadListener.onPageLoaded(this.adWebView, !this.loadFailed);
        }
        if (this.readyListener != null) {
            this.readyListener.onReady();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"gmsg".equals(uri.getScheme())) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        List<GmsgHandler> targets;
        synchronized (this) {
            List<GmsgHandler> list = this.handlers.get(uri.getPath());
            // A copy, so that a handler may unregister itself while the message is delivered.
            targets = list == null ? new ArrayList<GmsgHandler>() : new ArrayList<>(list);
        }
        for (GmsgHandler handler : targets) {
            handler.onGmsg(this.adWebView, params);
        }
        return true;
    }
}
