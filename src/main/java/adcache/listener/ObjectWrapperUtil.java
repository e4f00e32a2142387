package adcache.listener;

/**
 * Wraps objects into {@link ObjectWrapper}s and takes them out again.
 */
public final class ObjectWrapperUtil {

    private ObjectWrapperUtil() {
    }

    public static ObjectWrapper wrap(Object object) {
        return new ObjectWrapper.ObjectWrapperStub(object);
    }

    public static Object unwrap(ObjectWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        return ((ObjectWrapper.ObjectWrapperStub) ObjectWrapper.ObjectWrapperStub.asInterface(wrapper.asBinder())).wrapped;
    }
}
