package adcache.listener;

import android.util.Log;

/**
 * Logs the ads SDK's scheduling events.
 */
public final class AdScheduler {
  private AdScheduler() {
  }

  public static void onTimeout() {
    Log.w("Ads", "Timed out waiting for the service connection.");
  }
}
