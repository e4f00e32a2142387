package adcache.listener;

import android.util.Log;

/**
 * Logger that writes to logcat. The no-argument form logs from Log.DEBUG up, the other from the level given.
 */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger() {
        this.logLevel = Log.DEBUG;
    }

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public boolean isLoggable(int level) {
        return level >= logLevel;
    }
}
