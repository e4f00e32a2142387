package adcache.listener;

/**
 * An error that no retry mends: the auth step goes to the failure screen.
 */
public class FallbackException extends ApiException {
    public FallbackException(String localizedMessage, int errorCode, ErrorDetails errorDetails) {
        super(localizedMessage, errorCode, errorDetails);
    }
}
