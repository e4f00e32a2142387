package adcache.listener;

/**
 * A task that does its work in runTask() and is told to stop in onStop().
 */
public abstract class StoppableTask {
    public abstract void runTask();

    public abstract void onStop();
}
