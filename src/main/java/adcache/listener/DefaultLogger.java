package adcache.listener;

import android.util.Log;

/**
 * Logger that writes to logcat. The debug form logs from Log.DEBUG up, the default form from Log.INFO up.
 */
public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger() {
        this.logLevel = Log.DEBUG;
    }

    public DefaultLogger(byte unused) {
        this.logLevel = Log.INFO;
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
