package adcache.listener;

/**
 * Warm-up steps its callers take before a density conversion (done by ThreadUtils); there is
 * nothing to prepare.
 */
public final class DensityUtils {
    private static final DensityUtils INSTANCE = new DensityUtils();

    private DensityUtils() {
    }

    public static DensityUtils getInstance() {
        return INSTANCE;
    }

    public static void ensureInitialized() {
    }

    public static void refresh() {
    }

    public static void initialize() {
    }
}
