/*
 * Abstract class over two Result types whose one method creates a PendingResult of the second.
 */
package adcache.listener;

public abstract class ResultTransform<R extends Result, S extends Result> {
    public abstract PendingResult<S> createChainedResult();
}
