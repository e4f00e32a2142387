package adcache.listener;

/**
 * Service error 286.
 */
public class ErrorCode286Exception extends ApiException {
    public ErrorCode286Exception(String localizedMessage, int errorCode, ErrorDetails errorDetails) {
        super(localizedMessage, errorCode, errorDetails);
    }
}
