package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the ad info (advertising id) provider handed to ad managers.
 */
public interface AdInfoInterface extends IInterface {

    abstract class AdInfoInterfaceStub extends Binder implements AdInfoInterface {
        static final String DESCRIPTOR = "adcache.listener.AdInfoInterface";

        public AdInfoInterfaceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A null binder gives null; a local object is returned as is, anything else gets a proxy.
         */
        public static AdInfoInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdInfoInterface) {
                return (AdInfoInterface) local;
            }
            return new AdInfoInterface() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
