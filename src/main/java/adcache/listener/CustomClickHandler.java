package adcache.listener;

import android.os.RemoteException;

/**
 * Handles clicks on the assets of a custom native template ad.
 */
public interface CustomClickHandler {

    void onCustomClick(ClickTrackedAd ad, String assetName) throws RemoteException;
}
