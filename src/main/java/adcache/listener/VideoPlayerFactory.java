package adcache.listener;

import android.content.Context;

/**
 * Factory to create VideoPlayer.
 */
@Retained
public abstract class VideoPlayerFactory {
  /**
   * May return null; AdVideoView then reports an allocation error.
   */
  public abstract VideoPlayerView createPlayer(Context context, AdContent adContent,
      boolean enableHardwareDecoding, AdEnvironment adEnvironment);
}
