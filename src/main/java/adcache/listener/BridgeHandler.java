package adcache.listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the handlers of the page's MRAID requests: errors, state changes and the screen are
 * reported to the page as events.
 */
public class BridgeHandler {
    final AdContent adWebView;
    private final String action;

    public BridgeHandler(AdContent adWebView) {
        this(adWebView, "");
    }

    public BridgeHandler(AdContent adWebView, String action) {
        this.adWebView = adWebView;
        this.action = action;
    }

    public final void showError(String message) {
        try {
            this.adWebView.dispatchEvent("onError", new JSONObject().put("message", message).put("action", this.action));
        } catch (JSONException ex) { /* Ignored. */ }
    }

    public final void setState(String state) {
        try {
            this.adWebView.dispatchEvent("onStateChanged", new JSONObject().put("state", state));
        } catch (JSONException ex) { /* Ignored. */ }
    }

    public final void updateViewport(int width, int height, int maxWidth, int maxHeight, float density, int rotation) {
        try {
            this.adWebView.dispatchEvent("onScreenInfoChanged", new JSONObject()
                    .put("width", width)
                    .put("height", height)
                    .put("maxSizeWidth", maxWidth)
                    .put("maxSizeHeight", maxHeight)
                    .put("density", (double) density)
                    .put("rotation", rotation));
        } catch (JSONException ex) { /* Ignored. */ }
    }
}
