package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Makes HTTP requests through a shared request queue.
 */
@Keep
public final class HttpGetter {
    /** Queue used to make requests. */
    static HttpRequestQueue requestQueue;
    /** Guards the lazy creation of the request queue. */
    private static final Object LOCK = new Object();

    /** Decoder that ignores the response and always yields null. */
    public static final ImageDecoder<Void> NO_OP_DECODER = new ImageDecoder<Void>() {
        // Never reads the stream, so success and failure both yield null.
        @Override
        public final Void decode(InputStream inputStream) {
            return null;
        }

        @Override
        public final Void defaultValue() {
            return null;
        }
    };

    /**
     * Constructor.
     *
     * @param context Context
     */
    public HttpGetter(Context context) {
        // Creating an instance sets up the shared queue; fetchString uses requestQueue directly,
        // so an instance must exist before fetchString is called.
        getRequestQueue(context);
    }

    /**
     * Returns a queue to use to make requests.
     *
     * @param context Context
     * @return Request queue
     */
    private static HttpRequestQueue getRequestQueue(Context context) {
        // The lock makes concurrent first calls create only one queue.
        synchronized (LOCK) {
            if (requestQueue == null) {
                // The application context is used because the queue is held in a static field and
                // outlives any single screen.
                requestQueue = HttpRequestQueues.create(context.getApplicationContext());
            }
            return requestQueue;
        }
    }

    /**
     * Fetches the given URL as a string, sending the given headers when they are not null.
     * The returned future yields null if the request fails.
     *
     * @param url URL to load
     * @param headers headers to send, or null for the default ones
     * @return future with the response text
     */
    public static ListenableFuture<String> fetchString(final String url, final Map<String, String> headers) {
        final ImageFuture<String> future = new ImageFuture<>();
        RequestResult.ErrorListener errorListener = new RequestResult.ErrorListener() {
            @Override
            public final void onError(RequestException error) {
                String errorText = String.valueOf(error.toString());
                // The 21 covers the 20-character "Failed to load URL: " prefix plus the newline,
                // e.g. a 30-character URL and a 10-character error give 61.
                int length = String.valueOf(url).length() + 21 + String.valueOf(errorText).length();
                new StringBuilder(length).append("Failed to load URL: ").append(url).append("\n").append(errorText);
                // Failure completes the future with null rather than an exception, so callers must
                // treat null as failure.
                future.onResult(null);
            }
        };
        final byte[] body = null;
        TextRequest request = new TextRequest(url, future, errorListener) {
            @Override
            public final Map<String, String> getHeaders() throws AuthError {
                // Null headers fall back to the request's default headers.
                return headers == null ? super.getHeaders() : headers;
            }

            @Override
            public final byte[] getBody() throws AuthError {
                // Because body is null, this always defers to the superclass body.
                return body == null ? super.getBody() : body;
            }
        };
        requestQueue.add(request);
        return future;
    }

    /**
     * Turns a response body into a value.
     */
    public interface ImageDecoder<T> {
        /**
         * Called to decode a response.
         *
         * @param inputStream the raw data
         * @return the value to pass to the callback
         */
        T decode(InputStream inputStream);

        /**
         * Returns a value to pass to the callback when the request fails.
         *
         * @return the default value
         */
        T defaultValue();
    }

    /**
     * A {@link RequestResult.Listener} that allows setting values.
     */
    static final class ImageFuture<T> extends SettableFuture<T> implements RequestResult.Listener<T> {
        ImageFuture() {
        }

        @Override
        public final void onResult(T response) {
            super.set(response);
        }
    }

    /**
     * A request to retrieve data over HTTP.
     */
    static final class ImageRequest<T> extends Request {
        final ImageDecoder<T> decoder;
        final RequestResult.Listener<T> listener;

        public ImageRequest(String url, final ImageDecoder<T> decoder, final RequestResult.Listener<T> listener) {
            super(url, new RequestResult.ErrorListener() {
                @Override
                public final void onError(RequestException error) {
                    // On a failed request the listener receives the decoder's default value
                    // instead of an error.
                    listener.onResult(decoder.defaultValue());
                }
            });
            this.decoder = decoder;
            this.listener = listener;
        }

        @Override
        protected final RequestResult<InputStream> parseResponse(final NetworkResponse rawResponse) {
            // The whole response is already in memory, so the decoder reads from a byte array, not
            // the network.
            return RequestResult.success(new ByteArrayInputStream(rawResponse.data), CacheHeaderParser.parseCacheHeaders(rawResponse));
        }

        @Override
        protected final void deliverResponse(Object response) {
            final InputStream stream = (InputStream) response;
            // Decoding is handed to a background task instead of running inside deliverResponse.
            final ListenableFuture<T> decodeFuture = BackgroundTasks.submit(new Callable<T>() {
                @Override
                public T call() {
                    return decoder.decode(stream);
                }
            });
            decodeFuture.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The future is done here, so get does not block; if decoding threw, the
                        // error is reported and the listener receives the decoder's default value.
                        listener.onResult(decodeFuture.get());
                    } catch (Exception e) {
                        AdGlobals.crashReporter().report(e, "HttpGetter.deliverResponse.1");
                        listener.onResult(decoder.defaultValue());
                    }
                }
            });
        }

    }
}
