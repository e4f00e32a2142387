package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives assets the ad hands over.
 */
public interface AssetListener extends IInterface {
    void onAsset(AssetData data) throws RemoteException;

    abstract class Stub extends Binder implements AssetListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
