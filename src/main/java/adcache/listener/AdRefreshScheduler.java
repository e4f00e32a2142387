package adcache.listener;

import android.support.annotation.Keep;

import java.lang.ref.WeakReference;

/**
 * AdRefreshScheduler schedules a refresh call on a {@link RefreshableAd}.
 */
@Keep
public final class AdRefreshScheduler {

  /**
   * Every refresh is posted through this wrapper, and cancel and pause remove it through the same
   * handler.
   */
  private final HandlerWrapper handler;
  private final Runnable refreshTask;

  /**
   * The runnable to be executed will be posted on the application's event loop.
   *
   * @param ad A {@link RefreshableAd}.
   */
  public AdRefreshScheduler(RefreshableAd ad) {
    this(ad, new HandlerWrapper(ThreadUtils.mainHandler));
  }

  /**
   * The runnable to be executed will be posted to the target handler.
   *
   * @param ad The ad that is scheduled to refresh.
   * @param handler The handler on which to schedule a refresh of the target ad.
   */
  private AdRefreshScheduler(RefreshableAd ad, HandlerWrapper handler) {
    this.handler = handler;
    // The pending task holds the ad only weakly, so a queued refresh does not keep the ad alive;
    // if the ad has been collected, the run does nothing.
    final WeakReference<RefreshableAd> refreshableRef = new WeakReference<RefreshableAd>(ad);
    refreshTask = new Runnable() {
      @Override
      public void run() {
        // Cleared before calling refreshAd so that refreshAd can schedule the next refresh itself;
        // scheduleRefresh ignores calls while this is true.
        scheduled = false;
        RefreshableAd refreshableAd =  refreshableRef.get();
        if (refreshableAd != null) {
          refreshableAd.refreshAd(pendingAd);
        }
      }
    };
  }

  /** The pending ad request to refresh to. */
  AdRequestParcel pendingAd;

  /**
   * Whether or not {@link RefreshableAd#refreshAd(AdRequestParcel)} is pending a run on the expected
   * thread.
   */
  boolean scheduled = false;

  private boolean paused = false;
  private long delayMillis = 0;

  /**
   * Schedules a refresh for {@code adRequest} to be sent to its known {@link RefreshableAd} in
   * {@code refreshDelayMillis} milliseconds.
   *
   * @param adRequest The request to refresh to.
   * @param refreshDelayMillis The refresh delay in milliseconds.
   */
  public void scheduleRefresh(AdRequestParcel adRequest, long refreshDelayMillis) {
    // While a refresh is outstanding, further calls are ignored, so the first request and delay
    // stand until the task runs or is cancelled.
    if (!scheduled) {
      pendingAd = adRequest;
      scheduled = true;
      // Kept so that resume can repost with the same delay.
      delayMillis = refreshDelayMillis;
      // Only allow scheduling if we're not currently paused
      if (!paused) {
        // The message is built but not logged
        StringBuilder builder = new StringBuilder(65);
        builder.append("Scheduling ad refresh ").append(refreshDelayMillis)
            .append(" milliseconds from now.");
        // When paused, the request is only recorded here and resume posts it.
        handler.mHandler.postDelayed(refreshTask, refreshDelayMillis);
      }
    }
  }

  /**
   * Cancel a scheduled refresh.
   */
  public void cancel() {
    scheduled = false;
    // pendingAd is kept, but resume ignores it because scheduled is now false.
    handler.removeCallbacks(refreshTask);
  }

  /**
   * Schedule refresh for an ad request to be sent back to an underlying refreshable ad.
   *
   * @param adRequest the request to refresh to.
   */
  public void schedule(AdRequestParcel adRequest) {
    // Refresh in 60 seconds
    scheduleRefresh(adRequest, 60000L);
  }

  /**
   * Stall the refresh attempts until the next resume event and cancel any pending refreshes.
   */
  public void pause() {
    paused = true;
    // scheduled stays true so that resume knows a refresh was interrupted.
    if (scheduled) {
      // Cancel the pending refresh, we'll re-attempt on resume
      handler.removeCallbacks(refreshTask);
    }
  }

  /**
   * Restart refresh attempts so long as there is an outstanding refresh request. The refresh
   * request is scheduled with the same delay as the initial request to {@link #scheduleRefresh}.
   */
  public void resume() {
    paused = false;
    if (scheduled) {
      // Must be cleared first, or the guard in scheduleRefresh would skip the repost. The full
      // delay starts over rather than the time that was left.
      scheduled = false;
      scheduleRefresh(pendingAd, delayMillis);
    }
  }

  /**
   * Wraps the handler on which the refresh task is posted.
   */
  public static final class HandlerWrapper {
    final android.os.Handler mHandler;

    public HandlerWrapper(android.os.Handler handler) {
      mHandler = handler;
    }

    public void removeCallbacks(Runnable task) { mHandler.removeCallbacks(task); }
  }

}
