package adcache.listener;

import android.content.DialogInterface;

/**
 * Invoked if the user does not wish to store the picture.
 */
final class StorePictureCancelListener implements DialogInterface.OnClickListener {
  /**
   * The store picture handler object to check.
   */
  final StorePictureHandler handler;

  StorePictureCancelListener(StorePictureHandler obj) {
    this.handler = obj;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    // Cancelling goes through showError, the same path as a failed store.
    this.handler.showError("User canceled the download.");
  }
}
