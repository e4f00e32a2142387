package adcache.listener;

import android.util.Log;

/**
 * The ads SDK's debug log switch.
 */
public final class AdScheduler {
  private AdScheduler() {
  }

  /** Debug lines are wanted while the "Ads" tag is loggable at DEBUG. */
  public static boolean isLoggable() {
    return Log.isLoggable("Ads", Log.DEBUG);
  }
}
