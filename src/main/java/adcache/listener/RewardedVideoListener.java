package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener an ad manager can be given; the search ad view takes none.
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
