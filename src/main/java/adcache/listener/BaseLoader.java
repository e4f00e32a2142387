package adcache.listener;

/**
 * A load that runs on a worker thread and can be stopped.
 */
public abstract class BaseLoader {

    public abstract void load();

    public abstract void onStop();
}
