package adcache.listener;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs a player's states, buffering and info events with the time since startTime (the ExoPlayer
 * demo's EventLogger pattern).
 */
public class PlaybackTracker implements VideoPlayer.StateListener, VideoPlayer.BandwidthListener,
        VideoPlayer.InfoListener {

    private static final String TAG = "PlaybackTracker";

    public long startTime;

    public void stop() {
        Log.d(TAG, "end [" + elapsed() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + elapsed() + ", " + playWhenReady + ", " + stateName(playbackState) + "]");
    }

    @Override
    public void onBufferingUpdate(int percent) {
        Log.v(TAG, "buffered [" + elapsed() + ", " + percent + "%]");
    }

    @Override
    public void onInfo(int what, int extra) {
        Log.d(TAG, "info [" + elapsed() + ", " + what + ", " + extra + "]");
    }

    private String elapsed() {
        return String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000f) + "s";
    }

    private static String stateName(int state) {
        switch (state) {
            case 1: return "I";
            case 2: return "P";
            case 3: return "B";
            case 4: return "R";
            case 5: return "E";
            default: return "?";
        }
    }
}
