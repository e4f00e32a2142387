package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Ad state events: failed to load, loaded, opened, left the application, closed.
 */
public interface StateListener extends IInterface {
    void onFailed(int errorCode) throws RemoteException;

    void onLoaded() throws RemoteException;

    void onOpened() throws RemoteException;

    void onLeft() throws RemoteException;

    void onClosed() throws RemoteException;

    abstract class Stub extends Binder implements StateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
