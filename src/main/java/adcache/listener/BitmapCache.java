package adcache.listener;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds bitmaps keyed by integer IDs.
 */
@Keep
public final class BitmapCache {
    /** Mapping of IDs to bitmaps. */
    public Map<Integer, Bitmap> bitmaps =
            new ConcurrentHashMap<Integer, Bitmap>();

    /** Counter to uniquely assign IDs. */
    public AtomicInteger counter = new AtomicInteger(0);
}
