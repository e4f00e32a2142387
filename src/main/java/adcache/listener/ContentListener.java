package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives content the ad hands over.
 */
public interface ContentListener extends IInterface {
    void onContent(ContentData data) throws RemoteException;

    abstract class Stub extends Binder implements ContentListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
