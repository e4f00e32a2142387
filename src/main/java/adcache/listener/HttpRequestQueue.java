package adcache.listener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on worker threads through its executor and hands the outcome to its delivery.
 */
public final class HttpRequestQueue {
    private final RequestExecutor executor;
    private final RequestCallback delivery;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);

    public HttpRequestQueue(RequestExecutor executor, RequestCallback delivery) {
        this.executor = executor;
        this.delivery = delivery;
    }

    public <T> void add(final Request<T> request) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkResponse response = executor.execute(request);
                    delivery.onSuccess(request, request.parseResponse(response));
                } catch (RequestException e) {
                    delivery.onError(request, e);
                } catch (RuntimeException e) {
                    delivery.onError(request, new RequestException(e));
                }
            }
        });
    }
}
