package adcache.listener;

/**
 * Service error 32 (could not authenticate).
 */
public class ErrorCode32Exception extends ApiException {
    public ErrorCode32Exception(String localizedMessage, int errorCode, ErrorDetails errorDetails) {
        super(localizedMessage, errorCode, errorDetails);
    }
}
