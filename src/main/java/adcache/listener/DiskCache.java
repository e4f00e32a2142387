package adcache.listener;

import java.io.File;

/**
 * Files cached in one directory, one file per key.
 */
public final class DiskCache {
    private final File directory;

    public DiskCache(String directory) {
        this.directory = new File(directory);
    }

    /** Deletes the file of key, if there is one. */
    public void clear(String key) {
        new File(directory, key).delete();
    }
}
