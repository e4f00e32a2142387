package adcache.listener;

/**
 * The settings of a FirebaseApp, as read from the app's string resources.
 */
public final class AppOptions {
    public final String applicationId;
    public final String apiKey;
    public final String databaseUrl;
    public final String gaTrackingId;
    public final String gcmSenderId;
    public final String storageBucket;

    public AppOptions(String applicationId, String apiKey, String databaseUrl, String gaTrackingId, String gcmSenderId, String storageBucket) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
        this.gaTrackingId = gaTrackingId;
        this.gcmSenderId = gcmSenderId;
        this.storageBucket = storageBucket;
    }

    @Override
    public String toString() {
        return "AppOptions{applicationId=" + applicationId + ", apiKey=" + apiKey + ", databaseUrl=" + databaseUrl + ", gaTrackingId=" + gaTrackingId
                + ", gcmSenderId=" + gcmSenderId + ", storageBucket=" + storageBucket + "}";
    }
}
