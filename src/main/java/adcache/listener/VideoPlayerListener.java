package adcache.listener;

/**
 * What an ad video player tells the view that hosts it.
 */
public interface VideoPlayerListener {
  /** The video's size is known; a frame of it can be grabbed at a reduced size. */
  void prepareFrameBitmap(int videoWidth, int videoHeight);

  void onError(String what, String extra);

  void onSurfaceCreated();

  void onCanPlayThrough();

  /** Playback started or went on. */
  void onResumed();

  void onEnded();

  void onSurfaceDestroyed();

  /** A new frame is on the surface. */
  void captureFrame();

  void onPaused();
}
