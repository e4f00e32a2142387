package adcache.listener;

import android.os.Bundle;

/**
 * An ad request as the SDK passes it on: the search query and the network extras, keyed by
 * adapter class name.
 */
public final class AdRequestParcel {
    public final SearchInfo searchInfo = new SearchInfo();
    public Bundle extras;

    public static final class SearchInfo {
        public String query;
    }

}
