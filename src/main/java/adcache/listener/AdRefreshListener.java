package adcache.listener;

/** Expose insight into an ad refresh call. */
public interface AdRefreshListener {

  /**
   * Called when the refresh succeeded.
   */
  void onLoadSucceeded();

  /**
   * Called when the refresh fails.
   */
  void onLoadFailed();

}
