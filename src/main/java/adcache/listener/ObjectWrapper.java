package adcache.listener;

import android.os.IInterface;

/**
 * An object handed across the SDK's binder interfaces; ObjectWrapperUtil wraps and unwraps it.
 */
public interface ObjectWrapper extends IInterface {
}
