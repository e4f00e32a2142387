package adcache.listener;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the caching headers out of a response.
 */
public final class CacheHeaderParser {
    private static final String[] NAMES = {"Cache-Control", "Expires", "ETag", "Last-Modified", "Date"};

    private CacheHeaderParser() {
    }

    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        Map<String, String> cacheHeaders = new HashMap<>();
        for (String name : NAMES) {
            String value = response.headers.get(name);
            if (value != null) {
                cacheHeaders.put(name, value);
            }
        }
        return cacheHeaders;
    }
}
