package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a rewarded video ad.
 */
public interface RewardedVideoAdInterface extends IInterface {

    void setRewardedVideoListener(RewardedVideoListener listener) throws RemoteException;

    void setUserId(String userId) throws RemoteException;

    /**
     * Loads an ad for the request; its message is the ad unit id.
     */
    void setAdLoadListener(AdLoadListener request) throws RemoteException;

    void destroy() throws RemoteException;

    boolean isLoaded() throws RemoteException;

    void pause(ObjectWrapper context) throws RemoteException;

    void pause() throws RemoteException;

    void resume(ObjectWrapper context) throws RemoteException;

    void destroy(ObjectWrapper context) throws RemoteException;

    void resume() throws RemoteException;

    void show() throws RemoteException;

    abstract class RewardedVideoAdBase extends Binder implements RewardedVideoAdInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
