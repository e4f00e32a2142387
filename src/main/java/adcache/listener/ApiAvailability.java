package adcache.listener;

/**
 * Availability of the API services; one per process.
 */
public final class ApiAvailability {
    private static final ApiAvailability instance = new ApiAvailability();

    private ApiAvailability() {
    }

    public static ApiAvailability getInstance() {
        return instance;
    }
}
