package adcache.listener;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds and unbinds services for the billing classes.
 */
public final class ServiceHelper {
  private ServiceHelper() {
  }

  // Called before each bind or unbind; there is nothing to set up.
  public static void prepare() {
  }

  public static boolean bindService(Context context, Intent intent, ServiceConnection connection,
      int flags) {
    return context.bindService(intent, connection, flags);
  }

  // Unbinding a connection that is not bound is not an error here.
  public static void unbindService(Context context, ServiceConnection connection) {
    try {
      context.unbindService(connection);
    } catch (IllegalArgumentException e) {
    }
  }
}
