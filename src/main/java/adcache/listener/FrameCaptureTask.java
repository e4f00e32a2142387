package adcache.listener;

final class FrameCaptureTask implements Runnable {
  final VideoPlayerListener player;

  FrameCaptureTask(VideoPlayerListener player) {
    // Holds the listener so the task can be posted and run later.
    this.player = player;
  }

  @Override
  public final void run() {
    // Runs the frame grab whenever the task is executed.
    player.captureFrame();
  }
}
