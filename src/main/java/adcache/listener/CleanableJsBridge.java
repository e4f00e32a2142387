/*
 * Extends the event bridge with one cleanup() hook, called when a handle is released.
 */
package adcache.listener;

public interface CleanableJsBridge extends JsEventBridge {
    void cleanup();
}
