package adcache.listener;

import android.os.SystemClock;

/**
 * The time sources the SDK pieces read: time since boot and wall-clock time.
 */
public class Clock {
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
