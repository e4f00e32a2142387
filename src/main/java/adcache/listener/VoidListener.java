package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * An event without data.
 */
public interface VoidListener extends IInterface {
    void onEvent() throws RemoteException;

    abstract class Stub extends Binder implements VoidListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
