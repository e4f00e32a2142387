package adcache.listener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

/**
 * Keeps the connection to the browser's custom-tabs service.
 */
public final class CustomTabsHelper {
    public CustomTabsClient client;
    public CustomTabsSession session;
    public Callback callback;
    private CustomTabsServiceConnection connection;

    /** Told of the connection's changes. */
    public interface Callback {
    }

    /** True when a browser offers custom tabs. */
    public static boolean isAvailable(Context context) {
        return CustomTabsClient.getPackageName(context, null) != null;
    }

    public final void bind(Activity activity) {
        if (this.client != null) {
            return;
        }
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            return;
        }
        this.connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient connected) {
                CustomTabsHelper.this.client = connected;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                CustomTabsHelper.this.client = null;
                CustomTabsHelper.this.session = null;
            }
        };
        CustomTabsClient.bindCustomTabsService(activity, packageName, this.connection);
    }

    public final void destroy(Activity activity) {
        if (this.connection == null) {
            return;
        }
        activity.unbindService(this.connection);
        this.client = null;
        this.session = null;
        this.connection = null;
    }
}
