package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told how an ad's load went and when the user left the app through it.
 */
public interface StateListener extends IInterface {
    void onFailed(int errorCode) throws RemoteException;

    void onLoaded() throws RemoteException;

    void onLeft() throws RemoteException;

    void onOpened() throws RemoteException;

    void onClosed() throws RemoteException;

    abstract class Stub extends Binder implements StateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

}
