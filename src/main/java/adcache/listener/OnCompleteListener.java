package adcache.listener;

/** The listener interface for receiving completion events for a Task. */
public interface OnCompleteListener<TResult> {

  /**
   * Called when the Task completes
   *
   * @param task The {@link Task} that completed.
   */
  void onComplete(Task<TResult> task);
}
