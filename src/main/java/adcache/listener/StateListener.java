package adcache.listener;

import android.os.RemoteException;

/**
 * Told how an ad's load went and when the user left the app through it.
 */
public interface StateListener {
    void onFailed(int errorCode) throws RemoteException;

    void onLoaded() throws RemoteException;

    void onLeft() throws RemoteException;
}
