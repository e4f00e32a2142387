package adcache.listener;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds request queues that talk HTTP through HttpURLConnection and deliver on the main thread.
 */
public final class HttpRequestQueues {

    private HttpRequestQueues() {
    }

    public static HttpRequestQueue create(Context context) {
        return new HttpRequestQueue(new RequestExecutor() {
            @Override
            public NetworkResponse execute(Request<?> request) throws RequestException {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    byte[] body = request.getBody();
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                        if (header.getKey() != null && !header.getValue().isEmpty()) {
                            headers.put(header.getKey(), header.getValue().get(0));
                        }
                    }
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                            data.write(buffer, 0, n);
                        }
                        in.close();
                    }
                    NetworkResponse response = new NetworkResponse(status, data.toByteArray(), headers);
                    if (status < 200 || status > 299) {
                        throw new RequestException("HTTP " + status + " for " + request.getUrl(), response);
                    }
                    return response;
                } catch (IOException e) {
                    throw new RequestException(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, new RequestCallback() {
            @Override
            public void onSuccess(Request<?> request, RequestResult<?> response) {
                onSuccess(request, response, null);
            }

            @Override
            public void onSuccess(final Request<?> request, final RequestResult<?> response, final Runnable runnable) {
                ThreadUtils.mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        ((Request<Object>) request).deliverResponse(response.result);
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }

            @Override
            public void onError(final Request<?> request, final RequestException error) {
                ThreadUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliverError(error);
                    }
                });
            }
        });
    }
}
