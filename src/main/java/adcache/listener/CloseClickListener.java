package adcache.listener;

public interface CloseClickListener {
  /**
   * Called once per click from InterstitialCloseButton when a listener is set.
   */
  void onClose();
}
