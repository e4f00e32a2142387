package adcache.listener;

public interface ValueListener<T> {
    void onValue(T value);
}
