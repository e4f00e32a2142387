package adcache.listener;

import android.content.Context;

/**
 * Looks at the requests of an ad web view in the given context.
 */
public final class RequestInterceptor {
    final Context mContext;

    public RequestInterceptor(Context context) {
        this.mContext = context;
    }
}
