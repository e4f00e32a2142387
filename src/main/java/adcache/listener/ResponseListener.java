package adcache.listener;

/**
 * Receives the body of an ApiRequest call on the main thread.
 */
public interface ResponseListener {
    void onResponse(String response);
}
