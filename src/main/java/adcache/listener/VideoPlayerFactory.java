package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * Factory to create VideoPlayer.
 */
@Keep
public abstract class VideoPlayerFactory {
  /**
   * May return null; AdVideoView then reports an allocation error.
   */
  public abstract VideoPlayerView createPlayer(Context context, AdContent adContent,
      boolean enableHardwareDecoding, AdEnvironment adEnvironment);
}
