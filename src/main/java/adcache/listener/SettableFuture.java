package adcache.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future completed by a call to set or setException; only the first completion counts.
 */
public class SettableFuture<T> implements ListenableFuture<T> {
    private final Object lock = new Object();
    private boolean done;
    private boolean cancelled;
    private T value;
    private Throwable error;
    private List<Runnable> listeners = new ArrayList<>();

    public final void set(T value) {
        complete(value, null, false);
    }

    public final void setException(Throwable error) {
        complete(null, error, false);
    }

    private boolean complete(T value, Throwable error, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (done) {
                return false;
            }
            this.value = value;
            this.error = error;
            this.cancelled = cancel;
            this.done = true;
            toRun = listeners;
            listeners = null;
            lock.notifyAll();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }

    @Override
    public final void addListener(Runnable listener) {
        synchronized (lock) {
            if (!done) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, null, true);
    }

    @Override
    public final boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    @Override
    public final boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public final T get() throws InterruptedException, ExecutionException {
        synchronized (lock) {
            while (!done) {
                lock.wait();
            }
            return result();
        }
    }

    @Override
    public final T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (lock) {
            while (!done) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(lock, left);
            }
            return result();
        }
    }

    private T result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return value;
    }
}
