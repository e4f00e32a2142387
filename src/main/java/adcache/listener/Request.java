package adcache.listener;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the {@link HttpRequestQueue}: a GET, or a POST when it has a body.
 */
public abstract class Request<T> {
    private final String url;
    private final RequestResult.ErrorListener errorListener;

    public Request(String url, RequestResult.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public final String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() throws AuthError {
        return Collections.emptyMap();
    }

    public byte[] getBody() throws AuthError {
        return null;
    }

    /**
     * Turns the raw response into the value handed to deliverResponse; runs on a worker thread.
     */
    protected abstract RequestResult<T> parseResponse(NetworkResponse response);

    /**
     * Hands the parsed value to the request's listener; runs on the main thread.
     */
    protected abstract void deliverResponse(T response);

    public final void deliverError(RequestException error) {
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }
}
