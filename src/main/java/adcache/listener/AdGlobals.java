package adcache.listener;

/**
 * The ads SDK's global accessor: the flag store (under its several names), the flag registry, the
 * event logger and the clock.
 */
public final class AdGlobals {
  private static final FlagRegistry flagRegistry = new FlagRegistry();
  private static final Flags flags = new Flags();
  private static final EventLogger eventLogger = new EventLogger();
  private static final Clock clock = new Clock();

  private AdGlobals() {
  }

  /** The flag store; it answers once AdConfigKeys.init(Context) has run. */
  public static Flags getFlags() {
    return flags;
  }

  public static Flags getConfig() {
    return flags;
  }

  public static Flags getInstance() {
    return flags;
  }

  public static FlagRegistry getFlagRegistry() {
    return flagRegistry;
  }

  public static EventLogger getEventLogger() {
    return eventLogger;
  }

  public static Clock getClock() {
    return clock;
  }

  // Callers discard it; nothing to set up.
  public static void ensureReady() {
  }
}
