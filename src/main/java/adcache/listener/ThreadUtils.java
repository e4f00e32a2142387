package adcache.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Main-thread and device helpers of the ads SDK (also called UiUtils, DimensionUtils and TaskRunner).
 */
public final class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Whether Google Play services, which serves the advertising id, is installed. */
    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Pings the url with a GET on the calling thread; the reply is not read, a failure is dropped. */
    public static void send(Context context, String userAgent, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.getResponseCode();
        } catch (IOException | RuntimeException e) {
            // A lost ping is not retried.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Runs the task on this thread with disk reads allowed; a checked failure comes back unchecked. */
    public static <T> T runSync(Callable<T> task) {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            return task.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}
