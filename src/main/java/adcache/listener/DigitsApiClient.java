package adcache.listener;

import digitsservice.DigitsWebService;

/**
 * The Digits service client; apiService answers the Digits calls (UserAuthApiInterface).
 */
public class DigitsApiClient {
    public final Object apiService;

    public DigitsApiClient() {
        this(new DigitsWebService());
    }

    public DigitsApiClient(Object apiService) {
        this.apiService = apiService;
    }
}
