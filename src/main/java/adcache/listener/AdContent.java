package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Map;

/**
 * The ad's web view (also called AdWebView). It knows its activity, the services and video settings
 * of its ad, and hands events to the page's script.
 */
public class AdContent extends WebView {
  final Services services = new Services();
  final VideoInfo videoInfo = new VideoInfo();
  String requestId;
  String adUnitId;
  /** The ad's start, the node its CSI ticks are measured from. */
  ParamNode adContext = new ParamNode(AdGlobals.getClock().elapsedRealtime(), "ad", null);

  public AdContent(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
  }

  /** Null when the view was not created with an activity. */
  public Activity getActivity() {
    return getContext() instanceof Activity ? (Activity) getContext() : null;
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
    evaluateJavascript("AFMA_ReceiveMessage('" + event + "', " + new JSONObject(data) + ");", null);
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
