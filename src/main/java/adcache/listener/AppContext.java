package adcache.listener;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * The measurement SDK's shared parts: the application context, the scheduler, the persisted store,
 * the logger and the helpers.
 */
public final class AppContext {
    public final Context context;
    public final TaskScheduler scheduler;
    final MeasurementUtils utils = new MeasurementUtils();
    private final ConfigManager configManager;
    private final AnalyticsLogger logger;

    public AppContext(Context context) {
        this.context = context.getApplicationContext();
        this.scheduler = new TaskScheduler(this);
        this.configManager = new ConfigManager(this);
        this.logger = new AnalyticsLogger(this);
        scheduler.initialize();
        configManager.initialize();
        logger.initialize();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public AnalyticsLogger getLogger() {
        return logger;
    }

    /** Whether this is the app's main process. */
    public boolean isPrimary() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }
}
