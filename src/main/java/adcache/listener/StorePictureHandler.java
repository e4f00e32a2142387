package adcache.listener;

import android.content.Context;

import java.util.Map;

/**
 * Forces the user to decide whether to store a picture.
 */
@Keep
public final class StorePictureHandler extends BridgeHandler {
  /**
   * The context of the ad WebView that wishes to store a picture.
   */
  final Context mContext;

  /**
   * Map of picture options.
   */
  final Map<String, String> options;

  public StorePictureHandler(AdContent adWebView, Map<String, String> options) {
    super(adWebView, "storePicture");
    this.options = options;
    // The activity is kept as the context later used to reach the download service.
    this.mContext = adWebView.getActivity();
  }
}
