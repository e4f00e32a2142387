package adcache.listener;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The ApiClient face of a GoogleApi: calls enqueued on it are read requests of the GoogleApi. Its
 * connection is managed by GoogleApiManager, so the connection calls are not supported.
 */
public final class ClientDelegate<O extends ApiOptions> extends ApiClient {
    private final GoogleApi<O> api;

    public ClientDelegate(GoogleApi<O> api) {
        this.api = api;
    }

    @Override
    public <A extends Api.AnyClient, T extends BaseRequest.ApiMethod<? extends Result, A>> T enqueue(T call) {
        return api.doRead(call);
    }

    @Override
    public void connect() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addConnectionFailedListener(OnConnectionFailedListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeConnectionFailedListener(OnConnectionFailedListener listener) {
        throw new UnsupportedOperationException();
    }
}
