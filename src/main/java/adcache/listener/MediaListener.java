package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Media ad events, with the item the ad grants.
 */
public interface MediaListener extends IInterface {
    void onItem(MediaItem item) throws RemoteException;

    void onFailed(int errorCode) throws RemoteException;

    void onLoaded() throws RemoteException;

    void onOpened() throws RemoteException;

    void onStarted() throws RemoteException;

    void onClosed() throws RemoteException;

    void onLeft() throws RemoteException;

    abstract class Stub extends Binder implements MediaListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
