package adcache.listener;

import android.os.RemoteException;

import java.util.List;

/**
 * A mediation network's rewarded video adapter; it reports back through the AdEventForwarder it
 * is given.
 */
public interface RewardedVideoAdapter {

    boolean isInitialized() throws RemoteException;

    boolean canInitialize() throws RemoteException;

    /**
     * Initialises the adapter for one ad unit before its first load.
     */
    void initialize(ObjectWrapper context, AdResponse response, String userId, AdEventForwarder listener, String adUnitId)
            throws RemoteException;

    /**
     * Initialises the adapter for the placements it serves.
     */
    void initialize(ObjectWrapper context, AdEventForwarder listener, List<String> placements) throws RemoteException;

    void loadAd(AdResponse response, String adUnitId) throws RemoteException;

    void loadAd(AdResponse response, String adUnitId, String adMobExtras) throws RemoteException;

    void onContextChanged(ObjectWrapper context) throws RemoteException;

    void showVideo() throws RemoteException;
}
