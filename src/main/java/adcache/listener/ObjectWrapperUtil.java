package adcache.listener;

import android.os.Binder;
import android.os.IBinder;

/**
 * Wraps objects as ObjectWrapper and back (also called ObjectWrapping and ImageUtils).
 */
public final class ObjectWrapperUtil {
    private ObjectWrapperUtil() {
    }

    public static ObjectWrapper wrap(Object object) {
        return new Wrapper(object);
    }

    /** Only wrappers made by wrap() in this process can be opened. */
    public static Object unwrap(ObjectWrapper wrapper) {
        if (wrapper instanceof Wrapper) {
            return ((Wrapper) wrapper).object;
        }
        throw new IllegalArgumentException("Not a local ObjectWrapper");
    }

    static final class Wrapper extends Binder implements ObjectWrapper {
        final Object object;

        Wrapper(Object object) {
            this.object = object;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
