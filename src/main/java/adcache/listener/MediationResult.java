/*
 * An immutable record of one adapter load, holding the adapter name, label, error code and
 * latency, filled through Builder.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class MediationResult {

    public final String adapterName;

    public final String label;

    public final int errorCode;

    public final long latencyMillis;

    private MediationResult(Builder builder) {
        this.adapterName = builder.adapterName;
        this.label = builder.label;
        this.errorCode = builder.errorCode;
        this.latencyMillis = builder.latencyMillis;
    }

    /**
     * Fields are package-private and set directly by MediationLoader; unset ones keep Java
     * defaults.
     */
    public static final class Builder {
        String adapterName;
        String label;
        int errorCode;
        long latencyMillis;

        public final MediationResult build() {
            return new MediationResult(this);
        }
    }
}
