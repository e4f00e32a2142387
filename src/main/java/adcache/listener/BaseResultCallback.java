/*
 * Abstract base declaring ResultCallback without implementing onResult for subclasses.
 */
package adcache.listener;

public abstract class BaseResultCallback<R extends Result> implements ResultCallback<R> {
}
