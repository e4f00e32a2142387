package adcache.listener;

/**
 * A value with its type name, carried in a parcel (TypedValueCreator, field ids 2 and 3).
 */
public final class TypedValue {
    public final String type;
    public final int value;

    public TypedValue(String type, int value) {
        this.type = type;
        this.value = value;
    }
}
