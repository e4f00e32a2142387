/*
 * Checked exception carrying a Status, whose message becomes the exception message.
 */
package adcache.listener;

import com.google.android.gms.common.api.Status;

public final class StatusException extends Exception {
    protected final Status status;

    public StatusException(Status status) {
        super(status.statusMessage);
        this.status = status;
    }
}
