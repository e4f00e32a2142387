package adcache.listener;

/**
 * Receives a video player's user actions (the JCVideoPlayer JCUserAction shape; 6 = playback
 * finished on its own).
 */
public interface UserActionCallback {

    void onUserAction(int action);
}
