package adcache.listener;

/**
 * Who is connecting and how it is logged, carried in a parcel (ConnectionInfoCreator, field ids 2 to 10).
 */
public final class ConnectionInfo {
    public final String packageName;
    public final int versionCode;
    public final int sourceId;
    public final String accountName;
    public final String loggingId;
    public final boolean logAndroidId;
    public final String sourceName;
    public final boolean anonymous;
    public final int qosTier;

    public ConnectionInfo(String packageName, int versionCode, int sourceId, String accountName, String loggingId,
                          boolean logAndroidId, String sourceName, boolean anonymous, int qosTier) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.sourceId = sourceId;
        this.accountName = accountName;
        this.loggingId = loggingId;
        this.logAndroidId = logAndroidId;
        this.sourceName = sourceName;
        this.anonymous = anonymous;
        this.qosTier = qosTier;
    }
}
