/*
 * Receives a request's result, optionally with a Runnable, or the error it failed with.
 */
package adcache.listener;

public interface RequestCallback {

    void onSuccess(Request<?> request, RequestResult<?> response);

    void onSuccess(Request<?> request, RequestResult<?> response, Runnable runnable);

    void onError(Request<?> request, RequestException error);
}
