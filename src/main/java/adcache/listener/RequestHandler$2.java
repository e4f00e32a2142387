package adcache.listener;

final class RequestHandler$2 implements Runnable {
    final RequestHandler owner;
    final AdRequest2 request;

    RequestHandler$2(RequestHandler owner, AdRequest2 request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        // Delivers the request to the owner's result listener when run.
        this.owner.resultListener.onResult(this.request);
    }
}
