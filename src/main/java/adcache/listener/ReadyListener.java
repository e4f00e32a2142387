package adcache.listener;

public interface ReadyListener {
  /**
   * Callback that takes no arguments and returns nothing.
   */
  void onReady();
}
