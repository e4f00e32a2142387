package adcache.listener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the SDK's background work.
 */
public final class FutureUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private FutureUtils() {
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
