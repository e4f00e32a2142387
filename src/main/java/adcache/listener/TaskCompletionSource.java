package adcache.listener;

/**
 * Completes a {@link TaskImpl} from outside of the task.
 */

final public class TaskCompletionSource<TResult> {

    /**
     * Sets the {@link Task} to have completed without a result.
     */
    public final void setEmptyResult() {
        // checkNotComplete throws if the task already completed. Listeners are dispatched only
        // after the lock is released.
        TaskImpl<TResult> task = this.task;
        synchronized (task.lock) {
            task.checkNotComplete();
            task.completed = true;
            task.result = null;
        }
        task.dispatcher.dispatch(task);
    }

    /**
     * Tries to set the {@link Task} to have failed, but no-op if it's completed already.
     */
    public final boolean trySetException(Exception e) {
        // Returns false and changes nothing if the task already completed.
        return task.trySetException(e);
    }

    public TaskCompletionSource() {
    }

    public final TaskImpl<TResult> task = new TaskImpl<>();
}
