package adcache.listener;

/**
 * Holds the one UserActionCallback of the JCVideoPlayer pattern (JCVideoPlayer.setJcUserAction).
 * No JC player exists in this app, so nothing fires it.
 */
public final class JcManager {

    public static UserActionCallback userAction;

    private JcManager() {
    }

    public static void setJcUserAction(UserActionCallback callback) {
        userAction = callback;
    }
}
