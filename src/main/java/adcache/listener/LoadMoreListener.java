/*
 * Declares one callback, onDone, taking no arguments and returning nothing.
 */
package adcache.listener;

public interface LoadMoreListener {
    void onDone();
}
