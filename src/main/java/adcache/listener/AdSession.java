/*
 * Pairs an adapter with a forwarder of its own, built from the given listener to relay the
 * adapter's events.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class AdSession {
    public final RewardedVideoAdapter adapter;
    public final AdEventForwarder callbacks;

    public AdSession(RewardedVideoAdapter adapter, AdEventListener adListener) {
        this.adapter = adapter;
        this.callbacks = new AdEventForwarder(adListener);
    }
}
