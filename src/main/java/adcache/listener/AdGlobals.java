package adcache.listener;

/**
 * The ads SDK's global accessor.
 */
public final class AdGlobals {
  private static final Object lock = new Object();
  private static final OrientationConfig orientationConfig = new OrientationConfig();
  private static final FlagRegistry flagRegistry = new FlagRegistry();
  private static Flags flags;

  private AdGlobals() {
  }

  public static Flags getFlags() {
    synchronized (lock) {
      if (flags == null) {
        flags = new Flags();
        // Opens the latch: defaults until AdConfigKeys.init(Context) loads the stored flags.
        flags.initialize(null);
      }
      return flags;
    }
  }

  public static FlagRegistry getFlagRegistry() {
    return flagRegistry;
  }

  public static OrientationConfig getOrientationConfig() {
    return orientationConfig;
  }

  // Callers discard these; nothing to set up.
  public static void initialize() {
  }

  public static void prepare() {
  }
}
