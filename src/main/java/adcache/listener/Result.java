/*
 * Contract for a result object that exposes a Status.
 */
package adcache.listener;

import com.google.android.gms.common.api.Status;

public interface Result {
    public Status getStatus();
}
