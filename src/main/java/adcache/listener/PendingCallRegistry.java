package adcache.listener;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The calls a connected client has running, each with whether it is required.
 */
public final class PendingCallRegistry {
    public final Map<BaseRequest.ApiMethod<?, ?>, Boolean> pendingCalls =
            Collections.synchronizedMap(new WeakHashMap<BaseRequest.ApiMethod<?, ?>, Boolean>());
}
