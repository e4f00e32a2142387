package adcache.listener;

/**
 * A request that could not supply its headers or body.
 */
public class AuthError extends RequestException {

    public AuthError(Throwable cause) {
        super(cause);
    }
}
