package adcache.listener;

import android.content.Context;
import android.util.Log;

/**
 * Logs an ad unit's events to logcat (tag "Ads"); it is enabled while that tag is loggable at INFO.
 */
public final class EventLogger {
  private static final String TAG = "Ads";

  public boolean isEnabled() {
    return Log.isLoggable(TAG, Log.INFO);
  }

  public void logEvent(Context context, String adUnitId, String event) {
    Log.i(TAG, event + " " + adUnitId + " (" + context.getPackageName() + ")");
  }
}
