package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface through which a mediation adapter reports its events.
 */
public interface AdEventCallbacks extends IInterface {

    void onAdFailedToLoad(ObjectWrapper adapterWrapper, int errorCode) throws RemoteException;

    void onAdLoaded(ObjectWrapper adapterWrapper) throws RemoteException;

    void onInitializationFailed(ObjectWrapper adapterWrapper, int errorCode) throws RemoteException;

    void onInitializationSucceeded(ObjectWrapper adapterWrapper) throws RemoteException;

    void onAdOpened(ObjectWrapper adapterWrapper) throws RemoteException;

    void onAdClosed(ObjectWrapper adapterWrapper) throws RemoteException;

    void onAdLeftApplication(ObjectWrapper adapterWrapper) throws RemoteException;

    void onAdImpression(ObjectWrapper adapterWrapper) throws RemoteException;

    void onAdClicked(ObjectWrapper adapterWrapper) throws RemoteException;

    void onRewarded(ObjectWrapper adapterWrapper, RewardItem item) throws RemoteException;

    abstract class Stub extends Binder implements AdEventCallbacks {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
