package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener an ad manager can be given; the search ad view takes none.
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
