package adcache.listener;

import android.content.Context;
import android.os.Looper;

/**
 * The sign-in API. Its client needs no service: it is connected once connect() is called.
 */
public final class SignIn {
    public static final Api.ClientBuilder<SignInResult, SignInOptions> defaultClientBuilder = new Api.ClientBuilder<SignInResult, SignInOptions>() {
        @Override
        public SignInResult buildClient(Context context, Looper looper, ClientSettings settings, SignInOptions options,
                                        final ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
            return new SignInResult() {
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

    public static final Api<SignInOptions> signInApi = new Api<>(defaultClientBuilder, SignInResult.class);

    private SignIn() {
    }
}
