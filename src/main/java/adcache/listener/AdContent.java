package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import org.json.JSONObject;

import java.util.Map;

/**
 * The ad's web view (also called AdWebView). It knows its activity, ad size, layout and state, and
 * hands events and messages to the page's script; an ad's video underlay reads the services and video
 * settings of its ad from it.
 */
public class AdContent extends WebView {
    private final ViewLayoutState adSize;
    private final AdWebViewState state;
    private final AdContentState contentState = new AdContentState();
    /** The response the page was loaded for; its script is what the page runs when ready. */
    AdResponse adResponse = new AdResponse();
    private AdServiceProvider layout;
    final Services services = new Services();
    final VideoInfo videoInfo = new VideoInfo();
    String requestId;
    String adUnitId;
    /** The ad's start, the node its CSI ticks are measured from. */
    ParamNode adContext = new ParamNode(AdGlobals.getClock().elapsedRealtime(), "ad", null);

    public AdContent(Context context) {
        this(context, null);
    }

    public AdContent(Context context, ViewLayoutState adSize) {
        super(context);
        this.adSize = adSize;
        this.state = new AdWebViewState(this);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(this.state);
    }

    /** Null when the view was not created with an activity. */
    public Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    public View getView() {
        return this;
    }

    public WebView getWebView() {
        return this;
    }

    public ViewLayoutState getAdSize() {
        return this.adSize;
    }

    public AdServiceProvider getLayout() {
        return this.layout;
    }

    public void setLayout(AdServiceProvider layout) {
        this.layout = layout;
        requestLayout();
    }

    public AdResponse getAdResponse() {
        return this.adResponse;
    }

    public AdContentState getContentState() {
        return this.contentState;
    }

    public AdWebViewState getState() {
        return this.state;
    }

    /** Fires an event at the page's AFMA_ReceiveMessage. */
    public void dispatchEvent(String event, JSONObject data) {
        evaluateJavascript("AFMA_ReceiveMessage('" + event + "', " + data + ");", null);
    }

    /** Like dispatchEvent, but a page without AFMA_ReceiveMessage ignores it. */
    public void sendJson(String event, JSONObject data) {
        evaluateJavascript("(window.AFMA_ReceiveMessage || function() {})('" + event + "'," + data + ");", null);
    }

    public void invokeJson(String event, JSONObject data) {
        dispatchEvent(event, data);
    }

    /** Calls the page's function signal with value as its argument. */
    public void sendMessage(String signal, String value) {
        evaluateJavascript(signal + "(" + value + ");", null);
    }

    public Services getServices() {
        return services;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getRequestInfo() {
        return requestId;
    }

    public String getAdUnitInfo() {
        return adUnitId;
    }

    public ParamNode getAdContext() {
        return adContext;
    }

    /** Fires an event with the map's entries at the page's AFMA_ReceiveMessage. */
    public void dispatchEvent(String event, Map<String, ?> data) {
        dispatchEvent(event, new JSONObject(data));
    }

    /** The ad's services: the factory that makes its video players. */
    public static final class Services {
        public VideoPlayerFactory videoPlayerFactory = new TextureVideoPlayerFactory();
    }

    /** The ad's video settings: whether its video starts muted. */
    public static final class VideoInfo {
        public boolean videoSetting;
    }

}
