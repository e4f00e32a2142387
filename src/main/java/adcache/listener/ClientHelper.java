package adcache.listener;

import android.content.Context;
import android.os.Handler;

/**
 * The context and handler a GoogleApi's client helper works with.
 */
public final class ClientHelper {
    public final Context context;
    public final Handler handler;

    public ClientHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }
}
