package adcache.listener;

/**
 * Holds the Digits service client.
 */
public class ApiComponent {
    private final DigitsApiClient apiClient;

    public ApiComponent(DigitsApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public DigitsApiClient getApiClient() {
        return apiClient;
    }
}
