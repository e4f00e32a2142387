package adcache.listener;

/**
 * Hands an event to whoever listens on the bus.
 */
public interface EventBus<T> {
    void post(T event);
}
