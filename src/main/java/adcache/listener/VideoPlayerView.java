package adcache.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.TextureView;

/**
 * Responsible for playing video asset.
 */
@Keep
@TargetApi(14)
public abstract class VideoPlayerView extends TextureView implements VolumeController.Listener {
  /**
   * Each view owns its own timer and volume controller; both are created before any subclass code
   * runs.
   */
  protected final PlaybackTimer frameTimer;
  protected final VolumeController muteController;

  public VideoPlayerView(Context context) {
    super(context);
    frameTimer = new PlaybackTimer();
    muteController = new VolumeController(context, this);
  }

  /**
   * Set the listener for this player.
   */
  public abstract void setListener(VideoPlayerListener listener);

  /**
   * Get current playback position.
   */
  public abstract int getCurrentPosition();

  /**
   * Get total length of the media.
   */
  public abstract int getDuration();

  /**
   * Get height of the video.
   */
  public abstract int getVideoHeight();

  /**
   * Get width of the video.
   */
  public abstract int getVideoWidth();

  /**
   * Scale factors apply to the rendered video on each axis independently.
   */
  public abstract void setVideoScale(float scaleX, float scaleY);

  /**
   * Mute the video play.
   */
  public final void mute() {
    // Every volume change ends with onPlayerUpdate; the methods are final, so subclasses cannot
    // skip that notification.
    muteController.setMuted(true);
    onPlayerUpdate();
  }

  /**
   * Unmute the video play.
   */
  public final void unmute() {
    muteController.setMuted(false);
    onPlayerUpdate();
  }

  /**
   * Also the VolumeController.Listener callback, so controller-driven changes reach the subclass
   * through the same path.
   */
  @Override
  public abstract void onPlayerUpdate();

  public abstract String getAdTitle();

  /**
   * Pause the video.
   */
  public abstract void pause();

  /**
   * Start playing the video.
   */
  public abstract void play();

  /**
   * Seek to certain position of the video.
   */
  public abstract void seekTo(int pos);

  /**
   * Set the video source path.
   */
  public abstract void setVideoPath(String videoPath);

  /**
   * Stop the video.
   */
  public abstract void stop();

  /**
   * Sets the playback volume.
   */
  public final void setVolume(float volume) {
    // The level is stored before being applied, so applyVolume reads the new value.
    muteController.volume = volume;
    muteController.applyVolume();
    onPlayerUpdate();
  }
}
