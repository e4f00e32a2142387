package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the SDK-wide ads service.
 */
public interface MobileAdsManager extends IInterface {

    void showAdInspector(ObjectWrapper context, String appId) throws RemoteException;

    void initializeAdapters(String appId, ObjectWrapper initializer) throws RemoteException;

    void openAd(String appId) throws RemoteException;

    void setAppMuted(boolean muted) throws RemoteException;

    void initialize() throws RemoteException;

    void setAppVolume(float volume) throws RemoteException;

    abstract class MobileAdsStub extends Binder implements MobileAdsManager {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
