package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * Task that hands its key to a {@link DiskCache} when it runs.
 */
@Keep
public final class LifecycleDiskCache extends StoppableTask {
    /** Target the key is handed to. */
    private final DiskCache cache;
    /** Key handed to the cache. */
    private final String key;

    /**
     * Constructor.
     *
     * @param context Context.
     * @param cacheDir Value resolved into the cache's argument.
     * @param key Key handed to the cache.
     */
    public LifecycleDiskCache(Context context, String cacheDir, String key) {
        // The directory argument is resolved into a path before it reaches the DiskCache.
        this(key, AdGlobals.utils().resolvePath(context, cacheDir));
    }

    /**
     * Constructor.
     *
     * @param key Key handed to the cache.
     * @param cacheDir Argument for the cache.
     */
    public LifecycleDiskCache(String key, String cacheDir) {
        super();
        cache = new DiskCache(cacheDir);
        this.key = key;
    }

    @Override
    public final void runTask() {
        // Running the task clears the cache entry for this key.
        cache.clear(key);
    }

    @Override
    public final void onStop() {
        // Do nothing.
    }
}
