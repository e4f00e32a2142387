package adcache.listener;

/**
 * Fixed settings of the measurement SDK: its log tag, the id of this process's session, and the
 * network timeouts.
 */
public final class Constants {
    private static final long SESSION_ID = System.currentTimeMillis();

    private Constants() {
    }

    public static String getLogTag() {
        return "FA";
    }

    public static String getLogPrefix() {
        return "FA";
    }

    public static long getSessionId() {
        return SESSION_ID;
    }

    public static int getConnectTimeout() {
        return 60000;
    }

    public static int getReadTimeout() {
        return 61000;
    }
}
