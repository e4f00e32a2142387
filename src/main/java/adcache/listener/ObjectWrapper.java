package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * An object handed across the SDK's binder interfaces; ObjectWrapperUtil wraps and unwraps it.
 */
public interface ObjectWrapper extends IInterface {

    final class ObjectWrapperStub extends Binder implements ObjectWrapper {
        static final String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";
        final Object wrapped;

        ObjectWrapperStub(Object wrapped) {
            this.wrapped = wrapped;
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (!(local instanceof ObjectWrapper)) {
                throw new IllegalArgumentException("Not an object wrapper of this process");
            }
            return (ObjectWrapper) local;
        }
    }

}
