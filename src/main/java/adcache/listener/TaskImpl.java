/*
 * Holds a task's completed flag, result and exception, guarded by lock, and queues listeners in a
 * CompletionQueue. Each completion path sets its state under lock and then dispatches the queue
 * outside that lock. A listener added after completion is enqueued and then dispatched at once, so
 * it still fires.
 */
package adcache.listener;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Implementation of {@link Task}. */
public final class TaskImpl<TResult> extends Task<TResult> {

    public final Object lock = new Object();

    public final CompletionQueue<TResult> dispatcher = new CompletionQueue<>();
    public boolean completed;

    public Exception exception;

    TResult result;

    TaskImpl() {}

    /**
     * setEmptyResult calls this under lock before marking the task complete, so a second
     * completion throws.
     */
    public final void checkNotComplete() {
        Preconditions.checkState(!this.completed, "Task is already complete");
    }

    @Override
    public final Task<TResult> addOnCompleteListener(Executor executor,
                                                     OnCompleteListener<TResult> listener) {
        CompletionQueue<TResult> completionQueue = this.dispatcher;

        CompletionDispatcher<TResult> callback = new CompletionDispatcher<>(executor, listener);
        // The queue is created lazily under the queue's own lock.
        synchronized (completionQueue.lock) {
            if (completionQueue.queue == null) {
                completionQueue.queue = new ArrayDeque<>();
            }
            completionQueue.queue.add(callback);
        }
        // The listener is enqueued before completed is read. If another thread completes the task
        // in between, that thread's dispatch drains the queue, so the listener is not lost. If a
        // dispatch is already running, the running loop polls it instead.
        boolean pending = false;
        synchronized (this.lock) {
            if (!this.completed) {
                pending = true;
            }
        }
        if (pending) {
            return this;
        } else {
            this.dispatcher.dispatch(this);
            return this;
        }
    }

    /**
     * Returns false and leaves the state unchanged if the task is already complete. A null
     * exception fails the check.
     */
    public final boolean trySetException(Exception e) {
        Preconditions.checkNotNull(e, "Exception must not be null");
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            } else {
                this.completed = true;
                this.exception = e;
            }
        }
        // Dispatch runs after the lock is released, so listeners do not run while holding the task
        // lock.
        this.dispatcher.dispatch(this);
        return true;
    }

        @Override
        public final Exception getException() {
            synchronized (this.lock) {
                return this.exception;
            }
        }

        @Override
        public final boolean isSuccessful() {
            synchronized (this.lock) {
                // A completion from setEmptyResult counts as successful, since no exception is
                // set.
                return this.completed && this.exception == null;
            }
        }
}
