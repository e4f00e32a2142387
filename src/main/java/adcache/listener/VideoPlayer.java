package adcache.listener;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.widget.MediaController;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the stream its RendererBuilder names into a Surface, on android.media.MediaPlayer, with the
 * listener shape of the ExoPlayer r1 demo player. States as ExoPlayer r1: 1 idle, 2 preparing,
 * 3 buffering, 4 ready, 5 ended.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /** Sets the player's data source (URI and user agent) before it is prepared. */
    public interface RendererBuilder {
        void buildRenderers(MediaPlayer mediaPlayer) throws IOException;
    }

    public interface StateListener {
        void onStateChanged(boolean playWhenReady, int playbackState);
    }

    public interface ErrorListener {
        void onError(Exception e);
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /** Buffered share of the stream, in percent. */
    public interface BandwidthListener {
        void onBufferingUpdate(int percent);
    }

    /** MediaPlayer info events (what, extra). */
    public interface InfoListener {
        void onInfo(int what, int extra);
    }

    public RendererBuilder rendererBuilder;
    public VideoSizeListener videoSizeListener;
    public ErrorListener errorListener;
    public BandwidthListener bandwidthListener;
    public InfoListener infoListener;
    /** Play/pause control over this player, for PlayerControlView and for isPlaying(). */
    public final MediaController.MediaPlayerControl playerControl = new Control();
    public boolean wasBackgrounded;

    private final MediaPlayer mediaPlayer;
    private final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private Surface surface;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean released;
    private int state = STATE_IDLE;
    private long pendingPosition;
    private int bufferPercent;

    public VideoPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingPosition = positionMs;
        }
    }

    /** (Re)loads the builder's stream and prepares it asynchronously; also retries after an error. */
    public void prepare() {
        if (released) {
            return;
        }
        if (prepared) {
            pendingPosition = mediaPlayer.getCurrentPosition();
        }
        prepared = false;
        setState(STATE_PREPARING);
        try {
            mediaPlayer.reset();
            rendererBuilder.buildRenderers(mediaPlayer);
            if (surface != null && !wasBackgrounded) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (!released && !wasBackgrounded) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void clearSurface() {
        surface = null;
        if (!released) {
            mediaPlayer.setSurface(null);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        boolean changed = this.playWhenReady != playWhenReady;
        int oldState = state;
        this.playWhenReady = playWhenReady;
        if (prepared && !released) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (state == STATE_ENDED) {
                    state = STATE_READY;
                }
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // As ExoPlayer: listeners hear of a change of playWhenReady or of the state only.
        if (changed || oldState != state) {
            notifyListeners();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        return prepared && !released ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    /** In the background the video output is dropped; the sound goes on. */
    public void setBackgrounded(boolean backgrounded) {
        wasBackgrounded = backgrounded;
        if (!released) {
            mediaPlayer.setSurface(backgrounded ? null : surface);
        }
    }

    public void release() {
        if (!released) {
            released = true;
            prepared = false;
            surface = null;
            mediaPlayer.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (released) {
            return;
        }
        prepared = true;
        if (pendingPosition > 0) {
            mediaPlayer.seekTo((int) pendingPosition);
        }
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!released && prepared) {
            setState(STATE_ENDED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new IOException("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        if (infoListener != null) {
            infoListener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoSizeListener != null && width > 0 && height > 0) {
            videoSizeListener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        if (bandwidthListener != null) {
            bandwidthListener.onBufferingUpdate(percent);
        }
    }

    private void fail(Exception e) {
        prepared = false;
        setState(STATE_IDLE);
        if (errorListener != null) {
            errorListener.onError(e);
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyListeners();
    }

    private void notifyListeners() {
        for (StateListener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private final class Control implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return prepared && !released ? mediaPlayer.getDuration() : -1;
        }

        @Override
        public int getCurrentPosition() {
            return (int) VideoPlayer.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            VideoPlayer.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return prepared && !released && mediaPlayer.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return bufferPercent;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return released ? 0 : mediaPlayer.getAudioSessionId();
        }
    }
}
