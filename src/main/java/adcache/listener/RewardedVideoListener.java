package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the app's rewarded video listener.
 */
public interface RewardedVideoListener extends IInterface {

    void onRewarded(RewardItem rewardItem) throws RemoteException;

    void onAdFailedToLoad(int errorCode) throws RemoteException;

    void onAdLoaded() throws RemoteException;

    void onAdOpened() throws RemoteException;

    void onVideoStarted() throws RemoteException;

    void onVideoCompleted() throws RemoteException;

    void onAdClosed() throws RemoteException;

    abstract class RewardedVideoListenerStub extends Binder implements RewardedVideoListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
