package adcache.listener;

/**
 * Why a client failed to connect.
 */
public final class ConnectionResult {
    public final int statusCode;
    public final String message;

    public ConnectionResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
