package adcache.listener;

/**
 * A task posted to GoogleApiManager's handler, with the request id and the GoogleApi it is for.
 */
public final class MessageWrapper {
    public final ApiTask task;
    public final int requestId;
    public final GoogleApi<?> api;

    public MessageWrapper(ApiTask task, int requestId, GoogleApi<?> api) {
        this.task = task;
        this.requestId = requestId;
        this.api = api;
    }
}
