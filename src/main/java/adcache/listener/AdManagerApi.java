package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a built native ad loader.
 */
public interface AdManagerApi extends IInterface {

    void startLoad(AdLoadRequest loadRequest) throws RemoteException;

    String getMediationAdapterClassName() throws RemoteException;

    boolean isLoaded() throws RemoteException;

    abstract class Stub extends Binder implements AdManagerApi {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
