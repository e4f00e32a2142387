package adcache.listener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The measurement SDK's two threads: the worker, where its state is kept, and the network thread,
 * where it uploads.
 */
public final class TaskScheduler extends BaseComponent {
    private ExecutorService worker;
    private ExecutorService network;
    private volatile Thread workerThread;
    private volatile Thread networkThread;

    TaskScheduler(AppContext appContext) {
        super(appContext);
    }

    @Override
    protected void onInitialize() {
        worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                workerThread = new Thread(r, "Measurement Worker");
                workerThread.setDaemon(true);
                return workerThread;
            }
        });
        network = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                networkThread = new Thread(r, "Measurement Network");
                networkThread.setDaemon(true);
                return networkThread;
            }
        });
    }

    public void post(Runnable task) {
        checkInitialized();
        worker.execute(task);
    }

    public void postNetworkTask(Runnable task) {
        checkInitialized();
        network.execute(task);
    }

    @Override
    public void checkOnWorkerThread() {
        if (Thread.currentThread() != workerThread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    @Override
    public void checkOnNetworkThread() {
        if (Thread.currentThread() != networkThread) {
            throw new IllegalStateException("Call expected from network thread");
        }
    }
}
