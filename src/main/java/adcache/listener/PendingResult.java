/*
 * Abstract holder whose subclasses deliver a result to a registered callback.
 */
package adcache.listener;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);

    public interface StatusListener {
        void onComplete();
    }
}
