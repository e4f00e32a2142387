package adcache.listener;

/**
 * A failed call to the Digits service; the cause tells a network failure.
 */
public class ServiceException extends RuntimeException {
    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
