package adcache.listener;

import android.app.DownloadManager;

/**
 * Prepares an ad's download request: the file is scanned into the gallery and the download is
 * shown, with a notice when it completes.
 */
public final class DownloadHelper {
    public final boolean track(DownloadManager.Request request) {
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return true;
    }
}
