/*
 * Sends HTTP requests off the worker thread and returns their results to it. The send methods
 * check thread and arguments, then post an UploadTask to the scheduler's network queue. The task
 * opens the connection, writes a gzip body when there is a payload, and reads status, headers and
 * body. It then posts a ResultDelivery back through the scheduler's regular post, which calls the
 * ResponseCallback there. isNetworkAvailable is a separate connectivity check.
 */
package adcache.listener;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public final class NetworkClient extends BaseComponent {
    public NetworkClient(AppContext appContext) {
        super(appContext);
    }

    /**
     * Reads the whole response in 1024-byte chunks into memory and always closes the stream;
     * getInputStream throws for HTTP error statuses, so such responses reach the caller as an
     * IOException.
     */
    static byte[] readResponseBody(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop.
            while ((read = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] result = byteArrayOutputStream.toByteArray();
            return result;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Sends no body, only the given extra headers; headers may be null.
     */
    public final void sendWithHeaders(String appId, URL url, Map<String, String> headers, ResponseCallback callback) {
        super.checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(callback);
        super.getScheduler().postNetworkTask(new UploadTask(appId, url, null, headers, callback));
    }

    /**
     * Sends a gzip-compressed payload with no extra headers; the payload must not be null.
     */
    public final void sendPost(String appId, URL url, byte[] payload, ResponseCallback callback) {
        super.checkOnWorkerThread();
        checkInitialized();
        Preconditions.checkNotNull(url);
        Preconditions.checkNotNull(payload);
        Preconditions.checkNotNull(callback);
        super.getScheduler().postNetworkTask(new UploadTask(appId, url, payload, null, callback));
    }

    @Override
    protected final void onInitialize() {
    }

    /**
     * Needs the component initialized; returns true only for an active network that reports
     * connected.
     */
    public final boolean isNetworkAvailable() {
        checkInitialized();
        ConnectivityManager connectivityManager = (ConnectivityManager) super.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            // Without permission to read network state the SecurityException is swallowed and the
            // result is false.
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException ignored) {
        }
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    /**
     * Carries one request outcome back to the thread it is posted on; error is null on success,
     * while status, body and headers may be partial or null on failure.
     */
    static final class ResultDelivery implements Runnable {
        private final String appId;
        private final ResponseCallback callback;
        private final byte[] body;
        private final Throwable error;
        private final Map<String, List<String>> headers;
        private final int statusCode;

        private ResultDelivery(String appId, ResponseCallback callback, int statusCode, Throwable error, byte[] body, Map<String, List<String>> headers) {
            Preconditions.checkNotNull(callback);
            this.callback = callback;
            this.statusCode = statusCode;
            this.error = error;
            this.body = body;
            this.appId = appId;
            this.headers = headers;
        }

        @Override
        public final void run() {
            this.callback.onResponse(this.appId, this.statusCode, this.error, this.body, this.headers);
        }
    }

    /**
     * Receives appId, HTTP status (0 if none was read), any I/O failure, body and response
     * headers.
     */
    interface ResponseCallback {
        void onResponse(String appId, int statusCode, Throwable error, byte[] body, Map<String, List<String>> headers);
    }

    /**
     * Performs a single request on the network thread; appId must be non-empty, and url and
     * callback must be non-null.
     */
    final class UploadTask implements Runnable {
        private final String appId;
        private final ResponseCallback callback;
        private final Map<String, String> extraHeaders;
        private final byte[] payload;
        private final URL url;

        public UploadTask(String appId, URL url, byte[] payload, Map<String, String> extraHeaders, ResponseCallback callback) {
            Preconditions.checkNotEmpty(appId);
            Preconditions.checkNotNull(url);
            Preconditions.checkNotNull(callback);
            this.url = url;
            this.payload = payload;
            this.callback = callback;
            this.appId = appId;
            this.extraHeaders = extraHeaders;
        }

        @Override
        public final void run() {
            // Must run on the network thread, which postNetworkTask provides.
            NetworkClient.this.checkOnNetworkThread();
            HttpURLConnection connection = null;
            byte[] responseBody = null;
            Map<String, List<String>> responseHeaders = null;
            int responseCode = 0;
            OutputStream outputStream = null;
            IOException failure = null;
            try {
                URLConnection urlConnection = this.url.openConnection();
                // Non-HTTP URLs, e.g. file URLs, are reported as an IOException through the
                // callback.
                if (!(urlConnection instanceof HttpURLConnection)) {
                    throw new IOException("Failed to obtain HTTP connection");
                }
                connection = (HttpURLConnection) urlConnection;
                // Caching is off, redirects are not followed, and timeouts come from Constants.
                connection.setDefaultUseCaches(false);
                connection.setConnectTimeout(Constants.getConnectTimeout());
                connection.setReadTimeout(Constants.getReadTimeout());
                connection.setInstanceFollowRedirects(false);
                connection.setDoInput(true);
                if (this.extraHeaders != null) {
                    for (Map.Entry<String, String> header : this.extraHeaders.entrySet()) {
                        String headerName = header.getKey();
                        String headerValue = header.getValue();
                        connection.addRequestProperty(headerName, headerValue);
                    }
                }
                // With a payload, the body is compressed first and its compressed size is logged
                // at verbose level.
                if (this.payload != null) {
                    byte[] compressedPayload = NetworkClient.this.getUtils().gzipCompress(this.payload);
                    NetworkClient.this.getLogger().verboseLogger.logValue("Uploading data. size", compressedPayload.length);
                    connection.setDoOutput(true);
                    connection.addRequestProperty("Content-Encoding", "gzip");
                    // Fixed-length mode sends the exact compressed size as Content-Length and
                    // streams the body without buffering it.
                    connection.setFixedLengthStreamingMode(compressedPayload.length);
                    connection.connect();
                    outputStream = connection.getOutputStream();
                    outputStream.write(compressedPayload);
                    outputStream.close();
                    // Clearing the reference after a successful close stops the finally block from
                    // closing it a second time.
                    outputStream = null;
                }
                // On an error status, status and headers are kept but readResponseBody throws, so
                // the callback gets both and the failure.
                responseCode = connection.getResponseCode();
                responseHeaders = connection.getHeaderFields();
                responseBody = readResponseBody(connection);
            } catch (IOException e) {
                failure = e;
            } finally {
                // A stream left open here means the write threw; a close failure is only logged
                // and does not replace the original failure.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        NetworkClient.this.getLogger().errorLogger.logPair("Error closing HTTP compressed POST connection output stream. appId", AnalyticsLogger.wrapString(this.appId), e);
                    }
                }
                // Disconnect runs on every path, including failures after the connection was
                // opened.
                if (connection != null) {
                    connection.disconnect();
                }
                // Exactly one result is delivered: the failure on I/O errors, otherwise the response read so far
                NetworkClient.this.getScheduler().post(new ResultDelivery(this.appId, this.callback, responseCode, failure, responseBody, responseHeaders));
            }
        }
    }
}
