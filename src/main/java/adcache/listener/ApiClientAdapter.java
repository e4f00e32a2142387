package adcache.listener;

import android.os.Bundle;

/**
 * The connection callbacks and failure listener of one API's client: it tells the owning client
 * which API connected, was suspended or failed.
 */
public final class ApiClientAdapter implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {
    public final Api<?> api;
    /** Whether the API's client owns its options (it has ClientOptions in the settings). */
    public final boolean ownsOptions;
    ClientImpl owner;

    public ApiClientAdapter(Api<?> api, boolean ownsOptions) {
        this.api = api;
        this.ownsOptions = ownsOptions;
    }

    @Override
    public void onConnected(Bundle params) {
        owner.onApiConnected(api, params);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        owner.onApiSuspended(api, cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        owner.onApiFailed(api, result);
    }
}
