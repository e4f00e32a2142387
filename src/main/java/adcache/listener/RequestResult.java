package adcache.listener;

import java.util.Map;

/**
 * The parsed result of a request, with the response's cache headers.
 */
public final class RequestResult<T> {
    public final T result;
    public final Map<String, String> cacheHeaders;

    private RequestResult(T result, Map<String, String> cacheHeaders) {
        this.result = result;
        this.cacheHeaders = cacheHeaders;
    }

    public static <T> RequestResult<T> success(T result, Map<String, String> cacheHeaders) {
        return new RequestResult<>(result, cacheHeaders);
    }

    public interface Listener<T> {
        void onResult(T response);
    }

    public interface ErrorListener {
        void onError(RequestException error);
    }
}
