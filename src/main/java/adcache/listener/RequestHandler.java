package adcache.listener;

/**
 * Hands finished ad requests to its result listener.
 */
public final class RequestHandler {
    final RequestResult.Listener<AdRequest2> resultListener;

    public RequestHandler(RequestResult.Listener<AdRequest2> resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Posted to deliver one request.
     */
    static final class DeliverResult implements Runnable {
        final RequestHandler owner;
        final AdRequest2 request;

        DeliverResult(RequestHandler owner, AdRequest2 request) {
            this.owner = owner;
            this.request = request;
        }

        @Override
        public final void run() {
            // Delivers the request to the owner's result listener when run.
            this.owner.resultListener.onResult(this.request);
        }
    }
}
