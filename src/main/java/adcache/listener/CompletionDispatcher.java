/*
 * Delivers a task's completion to an OnCompleteListener on the given executor. A null listener
 * stops delivery; this is checked before posting and again on the executor thread.
 */
package adcache.listener;

import java.util.concurrent.Executor;

/** {@link CompletionCallback} for completion listeners (tasks). */
final class CompletionDispatcher<TResult> implements CompletionCallback<TResult> {

  private final Executor executor;

  OnCompleteListener<TResult> listener;

  final Object lock = new Object();

  public CompletionDispatcher(
      Executor executor, OnCompleteListener<TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onComplete(final Task<TResult> task) {
    // The early check avoids posting a runnable at all when there is no listener.
    synchronized (lock) {
      if (listener == null) {
        return;
      }
    }
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            // The field is checked again because it can change between posting and running. The
            // listener is invoked while holding the lock.
            synchronized (lock) {
              if (listener != null) {
                listener.onComplete(task);
              }
            }
          }
        });
  }
}
