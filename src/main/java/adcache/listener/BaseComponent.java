package adcache.listener;

import android.content.Context;

/**
 * A part of the measurement SDK: it reaches the shared AppContext's parts and is initialized once.
 */
public abstract class BaseComponent {
    protected final AppContext appContext;
    private boolean initialized;

    protected BaseComponent(AppContext appContext) {
        this.appContext = Preconditions.checkNotNull(appContext);
    }

    protected abstract void onInitialize();

    public final void initialize() {
        Preconditions.checkState(!initialized, "Can't initialize twice");
        onInitialize();
        initialized = true;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    protected final void checkInitialized() {
        Preconditions.checkState(initialized, "Not initialized");
    }

    public void checkOnWorkerThread() {
        appContext.scheduler.checkOnWorkerThread();
    }

    public void checkOnNetworkThread() {
        appContext.scheduler.checkOnNetworkThread();
    }

    public AppContext getEnvironment() {
        return appContext;
    }

    public ConfigManager getConfigManager() {
        return appContext.getConfigManager();
    }

    public TaskScheduler getScheduler() {
        return appContext.scheduler;
    }

    public Context getContext() {
        return appContext.context;
    }

    public MeasurementUtils getUtils() {
        return appContext.utils;
    }

    public AnalyticsLogger getLogger() {
        return appContext.getLogger();
    }
}
