package adcache.listener;

/**
 * The body of a Digits error response, as parsed by Gson.
 */
public class ErrorDetails {
    public ErrorDetails() {
    }
}
