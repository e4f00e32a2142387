package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public final class AdExposureListener
    implements Intrinsic.ExposureListener {
  private final Context mContext;

  private final String adUnitId;

  boolean exposed;

  private final Object lock;

  public AdExposureListener(Context context,
      final String adUnitId) {
    mContext = context;
    this.adUnitId = adUnitId;
    exposed = false;
    lock = new Object();
  }

  @Override
  public final void onExposureChanged(Intrinsic.ExposureEvent exposeChangeEvent) {
    setExposed(exposeChangeEvent.isExposed);
  }

  /**
   * Logs only when the value actually changes. While logging is disabled, exposed is not updated.
   * The first change after enabling is compared against that stale value.
   */
  public final void setExposed(boolean newValue) {
    if (AdGlobals.getEventLogger().isEnabled()) {
      // The lock makes compare-and-set atomic, so each begin or end logs once.
      synchronized (lock) {
        if (exposed != newValue) {
          exposed = newValue;
          if (exposed) {
            EventLogger logger = AdGlobals.getEventLogger();
            if (logger.isEnabled()) {
              logger.logEvent(mContext, adUnitId, "beginAdUnitExposure");
            }
          } else {
            EventLogger logger = AdGlobals.getEventLogger();
            if (logger.isEnabled()) {
              logger.logEvent(mContext, adUnitId, "endAdUnitExposure");
            }
          }
        }
      }
    }
  }
}
