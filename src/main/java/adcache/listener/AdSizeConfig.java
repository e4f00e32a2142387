package adcache.listener;

/**
 * The SDK's settings for a load.
 */
public final class AdSizeConfig {
    public String sdkVersion;

    public String adInspectorSettings;

}
