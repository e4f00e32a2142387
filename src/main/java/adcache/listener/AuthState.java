package adcache.listener;

import android.os.ResultReceiver;

/**
 * What an auth step carries: where the result goes and the flow's event details.
 */
public class AuthState {
    public final ResultReceiver resultReceiver;
    public final EventDetailsBuilder eventDetailsBuilder;

    public AuthState(ResultReceiver resultReceiver, EventDetailsBuilder eventDetailsBuilder) {
        this.resultReceiver = resultReceiver;
        this.eventDetailsBuilder = eventDetailsBuilder;
    }
}
