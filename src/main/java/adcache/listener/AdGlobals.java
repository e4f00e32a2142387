package adcache.listener;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global accessor of the ads SDK's shared parts.
 */
public final class AdGlobals {
    private static final Flags FLAGS = new Flags();
    private static final FlagRegistry FLAG_REGISTRY = new FlagRegistry();
    private static final Clock CLOCK = new Clock();
    private static final ThreadUtils UI_UTILS = new ThreadUtils();
    private static final CrashReporter CRASH_REPORTER = new CrashReporter();
    private static final Prefetcher PREFETCHER = new Prefetcher();
    private static final Mediation MEDIATION = new Mediation();
    private static final Bootstrap BOOTSTRAP = new Bootstrap();
    private static final AppInitializer APP_INITIALIZER = new AppInitializer();

    private AdGlobals() {
    }

    public static Flags getFlags() {
        return FLAGS;
    }

    public static FlagRegistry getFlagRegistry() {
        return FLAG_REGISTRY;
    }

    public static Clock getClock() {
        return CLOCK;
    }

    public static ThreadUtils getUiUtils() {
        return UI_UTILS;
    }

    public static CrashReporter crashReporter() {
        return CRASH_REPORTER;
    }

    public static Prefetcher prefetcher() {
        return PREFETCHER;
    }

    public static Mediation getMediation() {
        return MEDIATION;
    }

    public static Bootstrap getBootstrap() {
        return BOOTSTRAP;
    }

    public static AppInitializer getAdManager() {
        return APP_INITIALIZER;
    }

    public static void prepare() {
    }

    /**
     * Logs exceptions that the SDK catches instead of passing on.
     */
    public static final class CrashReporter {
        public void report(Throwable error, String where) {
            Log.e("Ads", where, error);
        }
    }

    /**
     * Starts preloading one more ad session into the pool.
     */
    public static final class Prefetcher {
        public void prefetch() {
            synchronized (this) {
                SessionStats.getInstance().pendingCount++;
            }
        }
    }

    /**
     * The app's mediation state: the adapters configured for each ad unit.
     */
    public static final class Mediation {
        private final MediationSettings settings = new MediationSettings();

        public void initialize(Context context, AdSizeConfig appSettings) {
            AdConfigKeys.init(context);
        }

        public MediationSettings getConfig() {
            return settings;
        }
    }

    /**
     * Mediation configuration as the ad server sends it, keyed by ad unit id.
     */
    public static final class MediationSettings {
        public final Map<String, MediationConfig> mediationAdapters = new ConcurrentHashMap<>();
    }

    /**
     * Starts the SDK's background parts: the flag store.
     */
    public static final class Bootstrap {
        public void start(Context context) {
            AdConfigKeys.init(context);
        }
    }

    /**
     * Initialises the SDK for an app id and then runs the given task.
     */
    public static final class AppInitializer {
        public void initialize(Context context, AdSizeConfig appSettings, String appId, Runnable task) {
            AdConfigKeys.init(context);
            if (task != null) {
                task.run();
            }
        }
    }
}
