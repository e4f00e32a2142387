package adcache.listener;

import android.os.IBinder;

/**
 * Client of a creator class that lives in the remote ads module, named by its class name.
 */
public abstract class RemoteCreatorClient {
    protected final String className;

    protected RemoteCreatorClient(String className) {
        this.className = className;
    }

    /**
     * Turns the creator's binder into its interface.
     */
    protected abstract Object getRemoteInterface(IBinder binder);
}
