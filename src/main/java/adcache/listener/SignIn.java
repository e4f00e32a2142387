package adcache.listener;

import android.content.Context;
import android.os.Looper;

/**
 * The sign-in API. Its client needs no service: it is connected once connect() is called.
 */
public final class SignIn {
    public static final Api.ClientBuilder<SignInClient, SignInOptions> defaultClientBuilder = new Api.ClientBuilder<SignInClient, SignInOptions>() {
        @Override
        public SignInClient buildClient(Context context, Looper looper, ClientSettings settings, SignInOptions options,
                                        final ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
            return new SignInClient() {
                @Override
                public void connect() {
                    callbacks.onConnected(null);
                }

                @Override
                public void disconnect() {
                }
            };
        }
    };

    public static final Api<SignInOptions> signInApi = new Api<>(defaultClientBuilder, SignInClient.class);

    private SignIn() {
    }
}
