package adcache.listener;

import android.util.SparseArray;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the auto-managed clients of one LifecycleFragment, each under its id, and connects them.
 */
public final class LifecycleHelper {
    private static final Map<LifecycleFragment, LifecycleHelper> helpers = new WeakHashMap<>();

    private final SparseArray<ApiClient> managedClients = new SparseArray<>();

    private LifecycleHelper() {
    }

    public static LifecycleHelper forFragment(LifecycleFragment fragment) {
        synchronized (helpers) {
            LifecycleHelper helper = helpers.get(fragment);
            if (helper == null) {
                helper = new LifecycleHelper();
                helpers.put(fragment, helper);
            }
            return helper;
        }
    }

    public void addAutoManage(int clientId, ApiClient client, ApiClient.OnConnectionFailedListener listener) {
        Preconditions.checkNotNull(client, "GoogleApiClient instance cannot be null");
        Preconditions.checkState(managedClients.indexOfKey(clientId) < 0, "Already managing a GoogleApiClient with id " + clientId);
        managedClients.put(clientId, client);
        if (listener != null) {
            client.addConnectionFailedListener(listener);
        }
        client.connect();
    }
}
