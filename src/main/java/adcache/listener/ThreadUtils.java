package adcache.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Thread helpers of the ads SDK.
 */
public final class ThreadUtils {
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ThreadUtils() {
  }

  // A fresh developer payload for one purchase attempt.
  public static String generatePayload() {
    return UUID.randomUUID().toString();
  }

  // Runs the call on this thread with disk access allowed; checked exceptions come back unchecked.
  public static <T> T runSync(Callable<T> callable) {
    StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
    try {
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(policy)
          .permitDiskReads().permitDiskWrites().build());
      return callable.call();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      StrictMode.setThreadPolicy(policy);
    }
  }
}
