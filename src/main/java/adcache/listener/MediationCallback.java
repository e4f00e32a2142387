/*
 * Told by AdEventForwarder whether adapter initialization succeeded; MediationLoader implements
 * it.
 */
package adcache.listener;

public interface MediationCallback {
    void onLoaded();

    void onFailed();
}
