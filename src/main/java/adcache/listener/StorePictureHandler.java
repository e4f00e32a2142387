package adcache.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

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

  /**
   * Asks the user whether the picture at the "iurl" option may be stored. It is saved under the
   * url's last path segment.
   */
  public final void execute() {
    if (this.mContext == null) {
      showError("Activity context is not available.");
      return;
    }
    String url = this.options.get("iurl");
    if (TextUtils.isEmpty(url)) {
      showError("Image url cannot be empty.");
      return;
    }
    new AlertDialog.Builder(this.mContext)
        .setTitle("Save image")
        .setMessage("Allow Ad to store image in Picture gallery?")
        .setPositiveButton("Accept", new StorePictureConfirmListener(this, url, Uri.parse(url).getLastPathSegment()))
        .setNegativeButton("Decline", new StorePictureCancelListener(this))
        .create().show();
  }
}
