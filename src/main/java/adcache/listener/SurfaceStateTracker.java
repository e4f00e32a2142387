package adcache.listener;

/**
 * Ticks every 250 ms on the main thread while an ad video's surface exists; a tick sends a
 * "timeupdate" event (time in seconds) when the player's position has moved.
 */
final class SurfaceStateTracker implements Runnable {
  private final AdVideoView view;
  boolean surfaceDestroyed;

  SurfaceStateTracker(AdVideoView view) {
    this.view = view;
  }

  /** (Re)starts the ticks. */
  void resume() {
    ThreadUtils.mainHandler.removeCallbacks(this);
    ThreadUtils.mainHandler.postDelayed(this, 250L);
  }

  @Override
  public void run() {
    if (surfaceDestroyed) {
      return;
    }
    VideoPlayerView player = view.player;
    if (player != null) {
      long position = player.getCurrentPosition();
      if (position != view.lastPosition && position > 0) {
        view.sendEvent("timeupdate", "time", String.valueOf(position / 1000.0f));
        view.lastPosition = position;
      }
    }
    resume();
  }
}
