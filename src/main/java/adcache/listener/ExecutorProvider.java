package adcache.listener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fabric's thread pool: one thread per core plus one, on daemon threads.
 */
public class ExecutorProvider extends ThreadPoolExecutor {

    private ExecutorProvider(int threads) {
        super(threads, threads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Fabric #" + count.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
        allowCoreThreadTimeOut(true);
    }

    public static ExecutorProvider create() {
        return new ExecutorProvider(Runtime.getRuntime().availableProcessors() + 1);
    }
}
