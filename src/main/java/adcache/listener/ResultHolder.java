/*
 * Empty abstract base typed on a Result; it declares no members.
 */
package adcache.listener;

public abstract class ResultHolder<R extends Result> {
}
