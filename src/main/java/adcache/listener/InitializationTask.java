package adcache.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs a kit's doInBackground() on the executor once every task it depends on has finished, then reports
 * to the kit's callback. A task waiting for its dependencies holds no thread.
 */
public class InitializationTask<Result> implements Runnable {
    private static final Object LOCK = new Object();

    final Kit<Result> kit;
    private final List<InitializationTask> dependencies = new ArrayList<>();
    private final List<InitializationTask> dependents = new ArrayList<>();
    private Executor executor;
    private boolean submitted;
    private boolean finished;

    public InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    public void addDependency(InitializationTask task) {
        synchronized (LOCK) {
            dependencies.add(task);
            task.dependents.add(this);
        }
    }

    public void executeOnExecutor(Executor executor, Void... params) {
        synchronized (LOCK) {
            this.executor = executor;
        }
        submitIfReady();
    }

    private void submitIfReady() {
        synchronized (LOCK) {
            if (executor == null || submitted) {
                return;
            }
            for (InitializationTask dependency : dependencies) {
                if (!dependency.finished) {
                    return;
                }
            }
            submitted = true;
        }
        executor.execute(this);
    }

    @Override
    public void run() {
        try {
            kit.doInBackground();
            kit.callback.onComplete();
        } catch (Exception e) {
            kit.callback.onError(e);
        }
        List<InitializationTask> waiting;
        synchronized (LOCK) {
            finished = true;
            waiting = new ArrayList<>(dependents);
        }
        for (InitializationTask task : waiting) {
            task.submitIfReady();
        }
    }
}
