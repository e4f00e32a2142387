package adcache.listener;

import java.util.concurrent.Future;

/**
 * A future that runs listeners once it completes.
 */
public interface ListenableFuture<T> extends Future<T> {

    /**
     * Runs the listener once the future is done, at once if it already is.
     */
    void addListener(Runnable listener);
}
