package adcache.listener;

/**
 * The ads SDK's global objects (the static AdSettings accessor too).
 */
public final class AdGlobals {
    private static final Clock clock = new Clock();
    private static final AdUtils utils = new AdUtils();
    private static final ThreadUtils uiUtils = new ThreadUtils();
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

    public static ThreadUtils getUiUtils() {
        return uiUtils;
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

    public static Flags getInstance() {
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
}
