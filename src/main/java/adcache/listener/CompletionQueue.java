package adcache.listener;

import java.util.Queue;

/**
 * Queues {@link CompletionCallback}s and dispatches them on the thread that calls
 * {@link #dispatch}.
 */
public final class CompletionQueue<TResult> {

  final Object lock = new Object();

  Queue<CompletionCallback<TResult>> queue;

  private boolean dispatching;

  /**
   * queue stays null until the first listener is added.
   */
  CompletionQueue() {}

  /** Removes the queued callbacks one by one and notifies each of them with the task. */
  public final void dispatch(Task<TResult> task) {
    CompletionCallback<TResult> callback;
    synchronized (lock) {
      // Only one thread drains at a time. A dispatch that arrives meanwhile returns at once, and
      // the running loop picks up its callbacks. Callbacks run outside the lock.
      if (queue == null || dispatching) {
        return;
      }
      dispatching = true;
    }

    while (true) {
      synchronized (lock) {
        callback = queue.poll();
        if (callback == null) {
          dispatching = false;
          return;
        }
      }
      callback.onComplete(task);
    }
  }
}
