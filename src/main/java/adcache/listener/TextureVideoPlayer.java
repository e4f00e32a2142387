package adcache.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * The ad video player on a TextureView: android.media.MediaPlayer decodes the video into the view's
 * surface and its events go to the listener. A frame is grabbed (FrameCaptureTask) on the first
 * frame after a new source or a seek, then at most once per playback timeout (PlaybackTimer).
 */
@TargetApi(14)
final class TextureVideoPlayer extends VideoPlayerView implements TextureView.SurfaceTextureListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnVideoSizeChangedListener {
  private final PlayerReporter reporter;
  private VideoPlayerListener listener;
  private MediaPlayer mediaPlayer;
  private Surface surface;
  private boolean prepared;
  private boolean playRequested;

  TextureVideoPlayer(Context context, boolean enableHardwareDecoding, boolean startMuted,
      PlayerReporter reporter) {
    super(context);
    this.reporter = reporter;
    muteController.setMuted(startMuted);
    setSurfaceTextureListener(this);
  }

  @Override
  public void setListener(VideoPlayerListener listener) {
    this.listener = listener;
  }

  @Override
  public int getCurrentPosition() {
    return prepared ? mediaPlayer.getCurrentPosition() : 0;
  }

  @Override
  public int getDuration() {
    return prepared ? mediaPlayer.getDuration() : -1;
  }

  @Override
  public int getVideoHeight() {
    return prepared ? mediaPlayer.getVideoHeight() : 0;
  }

  @Override
  public int getVideoWidth() {
    return prepared ? mediaPlayer.getVideoWidth() : 0;
  }

  @Override
  public void setVideoScale(float scaleX, float scaleY) {
    Matrix matrix = new Matrix();
    matrix.setScale(scaleX, scaleY, getWidth() / 2.0f, getHeight() / 2.0f);
    setTransform(matrix);
  }

  @Override
  public void onPlayerUpdate() {
    if (mediaPlayer != null) {
      float volume = muteController.getVolume();
      mediaPlayer.setVolume(volume, volume);
    }
  }

  @Override
  public String getAdTitle() {
    return "TextureVideoPlayer";
  }

  @Override
  public void pause() {
    playRequested = false;
    if (prepared && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      if (listener != null) {
        listener.onPaused();
      }
    }
  }

  /** Starts at once when prepared, else as soon as it is. */
  @Override
  public void play() {
    playRequested = true;
    if (prepared) {
      start();
    }
  }

  @Override
  public void seekTo(int pos) {
    if (prepared) {
      mediaPlayer.seekTo(pos);
      frameTimer.active = true;
    }
  }

  @Override
  public void setVideoPath(String videoPath) {
    release();
    frameTimer.active = true;
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);
    mediaPlayer.setOnVideoSizeChangedListener(this);
    try {
      mediaPlayer.setDataSource(getContext(), Uri.parse(videoPath));
      if (surface != null) {
        mediaPlayer.setSurface(surface);
      }
      mediaPlayer.prepareAsync();
    } catch (IOException | RuntimeException e) {
      release();
      if (listener != null) {
        listener.onError("MEDIA_ERROR_IO", String.valueOf(e.getMessage()));
      }
    }
  }

  @Override
  public void stop() {
    playRequested = false;
    release();
  }

  private void start() {
    muteController.applyVolume();
    onPlayerUpdate();
    mediaPlayer.start();
    if (listener != null) {
      listener.onResumed();
    }
  }

  private void release() {
    if (mediaPlayer != null) {
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
      prepared = false;
    }
  }

  @Override
  public void onPrepared(MediaPlayer player) {
    prepared = true;
    if (listener != null) {
      listener.prepareFrameBitmap(player.getVideoWidth(), player.getVideoHeight());
      listener.onCanPlayThrough();
    }
    if (playRequested) {
      start();
    }
  }

  @Override
  public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
    if (listener != null) {
      listener.prepareFrameBitmap(width, height);
    }
  }

  @Override
  public void onCompletion(MediaPlayer player) {
    playRequested = false;
    if (listener != null) {
      listener.onEnded();
    }
  }

  @Override
  public boolean onError(MediaPlayer player, int what, int extra) {
    release();
    if (listener != null) {
      listener.onError(errorName(what), errorName(extra));
    }
    return true;
  }

  private static String errorName(int code) {
    switch (code) {
      case MediaPlayer.MEDIA_ERROR_UNKNOWN:
        return "MEDIA_ERROR_UNKNOWN";
      case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
        return "MEDIA_ERROR_SERVER_DIED";
      case MediaPlayer.MEDIA_ERROR_IO:
        return "MEDIA_ERROR_IO";
      case MediaPlayer.MEDIA_ERROR_MALFORMED:
        return "MEDIA_ERROR_MALFORMED";
      case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
        return "MEDIA_ERROR_UNSUPPORTED";
      case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
        return "MEDIA_ERROR_TIMED_OUT";
      default:
        return String.valueOf(code);
    }
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    surface = new Surface(texture);
    if (mediaPlayer != null) {
      mediaPlayer.setSurface(surface);
    }
    if (listener != null) {
      listener.onSurfaceCreated();
    }
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    if (mediaPlayer != null) {
      mediaPlayer.setSurface(null);
    }
    if (surface != null) {
      surface.release();
      surface = null;
    }
    if (listener != null) {
      listener.onSurfaceDestroyed();
    }
    return true;
  }

  /** A new frame is shown: a frame grab is posted unless one was taken within the timeout. */
  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    reporter.onFrame();
    long now = SystemClock.elapsedRealtimeNanos();
    if (listener != null
        && (frameTimer.active || now - frameTimer.lastFrameNanos >= frameTimer.timeoutNanos)) {
      frameTimer.active = false;
      frameTimer.lastFrameNanos = now;
      ThreadUtils.mainHandler.post(new FrameCaptureTask(listener));
    }
  }
}
