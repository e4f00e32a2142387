package adcache.listener;

/**
 * An ad that takes the app's listeners.
 */
public interface Registrar {

    void register(StateListener listener);

    void register(PairListener listener);

    void register(ContentListener listener);

    void register(AssetListener listener);

    void register(VoidListener listener);

    void register(MediaListener listener);
}
