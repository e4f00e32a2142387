/*
 * Receives the outcome of an adapter load; MediationLoader both implements it and reports to one.
 */
package adcache.listener;

public interface MediationListener {
    void onAdapterLoaded(String adapterName);

    void onAdapterFailed(int errorCode);
}
