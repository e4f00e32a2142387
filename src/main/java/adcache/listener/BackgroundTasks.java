package adcache.listener;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work on a shared pool of background threads.
 */
public final class BackgroundTasks {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AdWorker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private BackgroundTasks() {
    }

    /** The future completes when the task has run, with its exception if it threw. */
    public static ListenableFuture<Void> submit(final Runnable task) {
        final SettableFuture<Void> future = new SettableFuture<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                    future.set(null);
                } catch (Throwable e) {
                    future.setException(e);
                }
            }
        });
        return future;
    }

    public static <T> ListenableFuture<T> submit(final Callable<T> task) {
        final SettableFuture<T> future = new SettableFuture<>();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    future.set(task.call());
                } catch (Throwable e) {
                    future.setException(e);
                }
            }
        });
        return future;
    }

}
