package adcache.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

/**
 * The ApiClient that ApiClient.Builder builds: it connects every API's client and is connected once
 * all of them are; it then tells its connection callbacks, and a failure its failure listeners.
 */
public final class ClientImpl extends ApiClient {
    /** Set in the flags when the sign-in API's client is among the clients. */
    public static final int FLAG_SIGN_IN = 1;

    private final Context context;
    private final Lock lock;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> connectionFailedListeners;
    private final Map<Object, Api.Client> clients;
    private final int clientFlags;
    private final Set<Api<?>> connectedApis = new HashSet<>();

    public ClientImpl(Context context, Lock lock, Looper looper, ClientSettings settings, ApiAvailability apiAvailability,
                      Api.ClientBuilder<? extends SignInClient, SignInOptions> signInClientBuilder, Map<Api<?>, Boolean> ownOptions,
                      List<ConnectionCallbacks> connectionCallbacks, List<OnConnectionFailedListener> connectionFailedListeners,
                      Map<Object, Api.Client> clients, int autoManageId, int clientFlags, ArrayList<ApiClientAdapter> adapters) {
        this.context = context;
        this.lock = lock;
        this.connectionCallbacks = new ArrayList<>(connectionCallbacks);
        this.connectionFailedListeners = new ArrayList<>(connectionFailedListeners);
        this.clients = clients;
        this.clientFlags = clientFlags;
        for (ApiClientAdapter adapter : adapters) {
            adapter.owner = this;
        }
    }

    public static int computeClientFlags(Collection<Api.Client> clients) {
        int flags = 0;
        for (Api.Client client : clients) {
            if (client instanceof SignInClient) {
                flags |= FLAG_SIGN_IN;
            }
        }
        return flags;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        lock.lock();
        try {
            connectionCallbacks.add(callbacks);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void connect() {
        List<Api.Client> toConnect;
        lock.lock();
        try {
            toConnect = new ArrayList<>(clients.values());
        } finally {
            lock.unlock();
        }
        for (Api.Client client : toConnect) {
            client.connect();
        }
    }

    @Override
    public void disconnect() {
        List<Api.Client> toDisconnect;
        lock.lock();
        try {
            connectedApis.clear();
            toDisconnect = new ArrayList<>(clients.values());
        } finally {
            lock.unlock();
        }
        for (Api.Client client : toDisconnect) {
            client.disconnect();
        }
    }

    void onApiConnected(Api<?> api, Bundle params) {
        List<ConnectionCallbacks> toNotify = null;
        lock.lock();
        try {
            connectedApis.add(api);
            if (connectedApis.size() == clients.size()) {
                toNotify = new ArrayList<>(connectionCallbacks);
            }
        } finally {
            lock.unlock();
        }
        if (toNotify != null) {
            for (ConnectionCallbacks callbacks : toNotify) {
                callbacks.onConnected(params);
            }
        }
    }

    void onApiSuspended(Api<?> api, int cause) {
        List<ConnectionCallbacks> toNotify;
        lock.lock();
        try {
            connectedApis.remove(api);
            toNotify = new ArrayList<>(connectionCallbacks);
        } finally {
            lock.unlock();
        }
        for (ConnectionCallbacks callbacks : toNotify) {
            callbacks.onConnectionSuspended(cause);
        }
    }

    void onApiFailed(Api<?> api, ConnectionResult result) {
        List<OnConnectionFailedListener> toNotify;
        lock.lock();
        try {
            connectedApis.remove(api);
            toNotify = new ArrayList<>(connectionFailedListeners);
        } finally {
            lock.unlock();
        }
        for (OnConnectionFailedListener listener : toNotify) {
            listener.onConnectionFailed(result);
        }
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        lock.lock();
        try {
            writer.append(prefix).append("mContext=").println(context);
            writer.append(prefix).append("clients=").print(clients.size());
            writer.append(" connected=").print(connectedApis.size());
            writer.append(" flags=").println(clientFlags);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void addConnectionFailedListener(OnConnectionFailedListener listener) {
        lock.lock();
        try {
            connectionFailedListeners.add(listener);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeConnectionFailedListener(OnConnectionFailedListener listener) {
        lock.lock();
        try {
            connectionFailedListeners.remove(listener);
        } finally {
            lock.unlock();
        }
    }
}
