package adcache.listener;

import android.content.Context;
import android.os.Looper;

/**
 * An API that clients connect to: it builds its client, and clients of one key are one client.
 */
public final class Api<O extends ApiOptions> {
    private final ClientBuilder<?, O> clientBuilder;
    private final Object clientKey;

    public Api(ClientBuilder<?, O> clientBuilder, Object clientKey) {
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    public ClientBuilder<?, O> getClientBuilder() {
        return clientBuilder;
    }

    public Object getClientKey() {
        return clientKey;
    }

    public interface AnyClient {
    }

    /** A connection to the API's service; it reports to the callbacks it was built with. */
    public interface Client extends AnyClient {
        void connect();

        void disconnect();
    }

    public abstract static class ClientBuilder<T extends Client, O> {
        public abstract T buildClient(Context context, Looper looper, ClientSettings settings, O options,
                                      ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener);
    }
}
