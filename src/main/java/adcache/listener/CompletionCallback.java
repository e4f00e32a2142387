package adcache.listener;

/** The callback interface for listeners which are registered on the task dispatcher. */
interface CompletionCallback<TResult> {

  /**
   * Called by CompletionQueue.dispatch with the completed task.
   */
  void onComplete(Task<TResult> task);
}
