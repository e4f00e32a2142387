package adcache.listener;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

/**
 * Invoked if the user wishes to store the picture.
 */
final class StorePictureConfirmListener implements DialogInterface.OnClickListener {
  /**
   * The store picture handler object to check.
   */
  final StorePictureHandler handler;

  /**
   * The picture name.
   */
  final String pictureName;

  /**
   * The picture URL.
   */
  final String pictureUrl;

  StorePictureConfirmListener(StorePictureHandler handler, String pictureUrl,
      String pictureName) {
    this.handler = handler;
    this.pictureUrl = pictureUrl;
    this.pictureName = pictureName;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    DownloadManager dlManager = (DownloadManager) this.handler.mContext
        .getSystemService(Context.DOWNLOAD_SERVICE);
    try {
      DownloadManager.Request dmRequest = new DownloadManager.Request(
          Uri.parse(pictureUrl));
      // The file is saved under the given name in the public Pictures directory.
      dmRequest.setDestinationInExternalPublicDir(Environment
          .DIRECTORY_PICTURES, pictureName);
      // The request is handed to the download helper before it is queued.
      AdGlobals.getDownloadHelper().track(dmRequest);
      // Only IllegalStateException, raised for example when the Pictures directory cannot be used,
      // is reported through showError. Other exceptions propagate.
      dlManager.enqueue(dmRequest);
    } catch (IllegalStateException ex) {
      this.handler.showError("Could not store picture.");
    }
  }

}
