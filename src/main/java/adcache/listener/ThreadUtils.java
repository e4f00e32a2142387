package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Main-thread and screen helpers of the ads SDK.
 */
public final class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int toDip(DisplayMetrics metrics, int pixels) {
        return Math.round(pixels / metrics.density);
    }

    public static int toDipFromContext(Context context, int pixels) {
        return toDip(context.getResources().getDisplayMetrics(), pixels);
    }

    public static int dpToPixels(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    /** Width and height of the activity's content area, in pixels; {0, 0} before it has one. */
    public static int[] getWindowSize(Activity activity) {
        View content = activity.getWindow() == null ? null : activity.getWindow().findViewById(android.R.id.content);
        return content == null ? new int[] {0, 0} : new int[] {content.getWidth(), content.getHeight()};
    }

    /** Width and height of the display, in dp. */
    public static int[] getDisplaySize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[] {toDip(metrics, metrics.widthPixels), toDip(metrics, metrics.heightPixels)};
    }

    /** Top and bottom of the activity's content area, in dp; {0, 0} before it has one. */
    public static int[] getVisibleBounds(Activity activity) {
        View content = activity.getWindow() == null ? null : activity.getWindow().findViewById(android.R.id.content);
        if (content == null) {
            return new int[] {0, 0};
        }
        return new int[] {toDipFromContext(activity, content.getTop()), toDipFromContext(activity, content.getBottom())};
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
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

    /** A fresh developer payload for one purchase attempt. */
    public static String generatePayload() {
        return UUID.randomUUID().toString();
    }

}
