package adcache.listener;

import java.util.concurrent.TimeUnit;

/**
 * A future that is complete from the start.
 */
public final class ImmediateFuture<T> implements ListenableFuture<T> {
    private final T value;

    public ImmediateFuture(T value) {
        this.value = value;
    }

    @Override
    public void addListener(Runnable listener) {
        listener.run();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        return value;
    }
}
