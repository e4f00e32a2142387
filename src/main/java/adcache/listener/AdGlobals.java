package adcache.listener;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads SDK's global objects (the static AdSettings accessor too).
 */
public final class AdGlobals {
    private static final Clock clock = new Clock();
    private static final AdUtils utils = new AdUtils();
    private static final ThreadUtils threadUtils = new ThreadUtils();
    private static final AdWebViewFactory webViewFactory = new AdWebViewFactory();
    private static final AdSettings settings = new AdSettings();
    private static final DownloadHelper downloadHelper = new DownloadHelper();
    private static final EventLogger eventLogger = new EventLogger();
    private static final OrientationConfig orientationConfig = new OrientationConfig();
    private static FlagRegistry flagRegistry;
    private static Flags flags;

    private AdGlobals() {
    }

    /** Its callers take it as a step before using ThreadUtils; there is nothing to prepare. */
    public static void warmUp() {
    }

    /** Its callers take it as a step before launching an overlay; there is nothing to prepare. */
    public static void prepare() {
    }

    public static Clock clock() {
        return clock;
    }

    public static AdUtils utils() {
        return utils;
    }

    public static ThreadUtils getThreadUtils() {
        return threadUtils;
    }

    public static AdWebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    public static AdSettings getSettings() {
        return settings;
    }

    public static DownloadHelper getDownloadHelper() {
        return downloadHelper;
    }

    public static synchronized FlagRegistry getFlagRegistry() {
        if (flagRegistry == null) {
            flagRegistry = new FlagRegistry();
        }
        return flagRegistry;
    }

    /** The flag store: defaults until AdConfigKeys.init(Context) loads the stored flags. */
    public static synchronized Flags getFlags() {
        if (flags == null) {
            flags = new Flags();
            flags.initialize(null);
        }
        return flags;
    }

    public static Flags getConfig() {
        return getFlags();
    }

    public static EventLogger getEventLogger() {
        return eventLogger;
    }

    public static Clock getClock() {
        return clock;
    }

    /** Its callers discard it; there is nothing to set up. */
    public static void ensureReady() {
    }

    public static OrientationConfig getOrientationConfig() {
        return orientationConfig;
    }

    /** Its callers discard it; there is nothing to set up. */
    public static void initialize() {
    }

    private static final CrashReporter CRASH_REPORTER = new CrashReporter();
    private static final Prefetcher PREFETCHER = new Prefetcher();
    private static final Mediation MEDIATION = new Mediation();
    private static final Bootstrap BOOTSTRAP = new Bootstrap();
    private static final AppInitializer APP_INITIALIZER = new AppInitializer();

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

    public static AppInitializer getAppInitializer() {
        return APP_INITIALIZER;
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
