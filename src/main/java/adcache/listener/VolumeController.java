package adcache.listener;

import android.content.Context;
import android.media.AudioManager;

/**
 * The sound of an ad video player: its level, mute and the audio focus it holds while audible.
 */
final class VolumeController implements AudioManager.OnAudioFocusChangeListener {
  interface Listener {
    /** The level to play at may have changed. */
    void onPlayerUpdate();
  }

  private final AudioManager audioManager;
  private final Listener listener;
  float volume = 1.0f;
  private boolean muted;
  private boolean focused;

  VolumeController(Context context, Listener listener) {
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    this.listener = listener;
  }

  void setMuted(boolean muted) {
    this.muted = muted;
    applyVolume();
  }

  /** Takes the audio focus while the player is audible and gives it back when muted or silent. */
  void applyVolume() {
    boolean audible = !muted && volume > 0.0f;
    if (audible && !focused) {
      focused = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
          AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    } else if (!audible && focused) {
      audioManager.abandonAudioFocus(this);
      focused = false;
    }
  }

  /** The level to play at: 0 while muted or without the audio focus. */
  float getVolume() {
    return muted || !focused ? 0.0f : volume;
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    focused = focusChange > 0;
    listener.onPlayerUpdate();
  }
}
