package adcache.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells its listener when the network connectivity changes (the initial sticky broadcast is
 * skipped). register() and unregister() may be called more than once; a listener has at most one
 * registered monitor, so a newer monitor for the same listener replaces the older one.
 */
public class ConnectionMonitor {

    private static final Map<Listener, ConnectionMonitor> ACTIVE = new WeakHashMap<>();

    public interface Listener {
        void onNetworkChanged();
    }

    private final Context context;
    private final Listener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                listener.onNetworkChanged();
            }
        }
    };

    public ConnectionMonitor(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void register() {
        if (!registered) {
            ConnectionMonitor previous = ACTIVE.put(listener, this);
            if (previous != null) {
                previous.unregister();
            }
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
            if (ACTIVE.get(listener) == this) {
                ACTIVE.remove(listener);
            }
        }
    }
}
