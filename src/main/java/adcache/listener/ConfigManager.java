package adcache.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The measurement SDK's persisted store (SharedPreferences), read and written on the worker thread.
 */
public final class ConfigManager extends BaseComponent {
    /** Stands for a window that held nothing; compared by identity. */
    public static final Pair<String, Long> EMPTY = new Pair<>("", 0L);

    /** Warnings and errors are sampled over windows of a day. */
    static final long ERROR_WINDOW_MS = 24 * 60 * 60 * 1000L;

    public SharedPreferences preferences;
    public final ConfigStore errorStore;
    private final Random random = new SecureRandom();
    private final Clock clock = new Clock();

    ConfigManager(AppContext appContext) {
        super(appContext);
        errorStore = new ConfigStore(this, "health_monitor", ERROR_WINDOW_MS);
    }

    @Override
    protected void onInitialize() {
        preferences = getContext().getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        checkOnWorkerThread();
        checkInitialized();
        return preferences;
    }

    public Random getRandom() {
        return random;
    }

    public Clock getClock() {
        return clock;
    }

    /**
     * One sampled value and the count of values offered in the window that began at the stored
     * start time.
     */
    public static final class ConfigStore {
        public final ConfigManager configManager;
        public final String startKey;
        public final String countKey;
        public final String valueKey;
        public final long maxAge;

        ConfigStore(ConfigManager configManager, String prefix, long maxAge) {
            this.configManager = configManager;
            this.startKey = prefix + ":start";
            this.countKey = prefix + ":count";
            this.valueKey = prefix + ":value";
            this.maxAge = maxAge;
        }

        public long getTimestamp() {
            return configManager.getPreferences().getLong(startKey, 0L);
        }

        /** Empties the store and starts a new window now. */
        public void reset() {
            configManager.checkOnWorkerThread();
            long now = configManager.getClock().currentTimeMillis();
            configManager.getPreferences().edit().remove(countKey).remove(valueKey).putLong(startKey, now).apply();
        }
    }
}
