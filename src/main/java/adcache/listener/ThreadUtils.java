package adcache.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import java.util.concurrent.Callable;

/**
 * Main-thread helpers of the ads SDK.
 */
public final class ThreadUtils {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task at once on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Runs the task on the calling thread with disk reads allowed; its exceptions come back
     * unchecked.
     */
    public static <T> T runSync(Callable<T> task) {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            return task.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}
