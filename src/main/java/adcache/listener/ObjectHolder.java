package adcache.listener;

/**
 * A box, so an anonymous class can reach a value set after it was made.
 */
public final class ObjectHolder<T> {
    public T value;
}
