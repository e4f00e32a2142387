package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A name and value pair the ad sends, such as an app event.
 */
public interface PairListener extends IInterface {
    void onPair(String key, String value) throws RemoteException;

    abstract class Stub extends Binder implements PairListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
