package adcache.listener;

import android.support.annotation.Keep;

/**
 * Limits something to a rate.
 */
@Keep
public final class RateLimiter {
    /** The minimum amount of time that must pass between acquires. */
    private long intervalMillis;
    /** Last time acquire was called and returned true. */
    private long lastAcquireTime = Long.MIN_VALUE;
    /**
     * Guards lastAcquireTime so that checking and updating it happen as one step.
     */
    private Object lock = new Object();

    /**
     * Constructor.
     *
     * @param intervalMillis The amount of time in ms that must pass between acquires
     */
    public RateLimiter(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Returns true if the calling code should continue.
     *
     * @return true if the minimum interval has passed since the last acquire
     */
    public final boolean tryAcquire() {
        synchronized (lock) {
            long currentTime = AdGlobals.clock().elapsedRealtime();
            // Starting from Long.MIN_VALUE lets the first call succeed. With last = 1000 and
            // interval = 500, calls are refused until time 1500 and allowed from 1500 on.
            if (lastAcquireTime + intervalMillis > currentTime) {
                return false;
            } else {
                lastAcquireTime = currentTime;
                return true;
            }
        }
    }
}
