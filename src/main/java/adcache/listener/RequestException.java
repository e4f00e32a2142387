package adcache.listener;

/**
 * A failed request; carries the response when the server answered with an error status.
 */
public class RequestException extends Exception {
    public final NetworkResponse networkResponse;

    public RequestException(String message, NetworkResponse networkResponse) {
        super(message);
        this.networkResponse = networkResponse;
    }

    public RequestException(Throwable cause) {
        super(cause);
        this.networkResponse = null;
    }
}
