package adcache.listener;

/**
 * A page the SDK loads and talks to.
 */
public interface JsEngine extends JsEventBridge {

    void configure(RequestListener request, OverlayCallback overlayCallback, AdEventListener eventListener,
            ReadyListener readyListener);

    void setLoadListener(LoadListener listener);

    void loadScript(String path);

    void loadUrl(String url);

    void loadHtml(String html);

    void destroy();

    CleanableJsBridge createTrackingBridge();

    interface LoadListener {
        void onLoaded();
    }
}
