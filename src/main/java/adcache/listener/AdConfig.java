package adcache.listener;

import java.util.ArrayList;

/**
 * Ad unit configuration carried in a parcel (AdConfigCreator, field ids 2 to 6).
 */
public final class AdConfig {
    public final String adUnitId;
    public final String requestId;
    public final boolean isTest;
    public final boolean isEnabled;
    public final ArrayList<String> keywords;

    public AdConfig(String adUnitId, String requestId, boolean isTest, boolean isEnabled, ArrayList<String> keywords) {
        this.adUnitId = adUnitId;
        this.requestId = requestId;
        this.isTest = isTest;
        this.isEnabled = isEnabled;
        this.keywords = keywords;
    }
}
