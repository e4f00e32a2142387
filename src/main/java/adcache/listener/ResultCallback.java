/*
 * Single-method callback that receives a result of type R.
 */
package adcache.listener;

public interface ResultCallback<R extends Result> {
    public void onResult(R result);
}
