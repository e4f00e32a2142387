package adcache.listener;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

/**
 * Inline control bar for the video screen: one play/pause button over a MediaPlayerControl. Tapping
 * the anchor view shows or hides the bar.
 */
public class PlayerControlView extends FrameLayout {

    private static final int REFRESH_MS = 1000;

    private final ImageButton playPauseButton;
    private MediaController.MediaPlayerControl player;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            updatePausePlay();
            postDelayed(this, REFRESH_MS);
        }
    };

    public PlayerControlView(Context context) {
        super(context);
        playPauseButton = new ImageButton(context);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription("Play");
        playPauseButton.setBackgroundColor(0x66000000);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePausePlay();
            }
        });
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    /** Clicks on the anchor (the player area) show or hide the bar. */
    public void setAnchorView(View anchor) {
        anchor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        playPauseButton.setEnabled(enabled);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && isEnabled()) {
                togglePausePlay();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(refresher);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresher);
        super.onDetachedFromWindow();
    }

    private void togglePausePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        boolean playing = player != null && player.isPlaying();
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
    }
}
