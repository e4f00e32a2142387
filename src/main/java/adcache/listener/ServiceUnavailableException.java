package adcache.listener;

/**
 * Google Play services is missing or unusable (play-services' not-available exception).
 */
public class ServiceUnavailableException extends Exception {
    public ServiceUnavailableException(String message) {
        super(message);
    }
}
