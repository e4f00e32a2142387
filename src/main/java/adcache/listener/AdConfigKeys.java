package adcache.listener;

/**
 * The ads SDK's flags, with their defaults.
 */
public final class AdConfigKeys {
    private AdConfigKeys() {
    }

    /** Search ads: url prefixes the page opens to close, refresh and size the ad. */
    public static final ConfigKey<String> closeKey = ConfigKey.ofString(0, "gads:search_ad:close_url", "searchads://close");
    public static final ConfigKey<String> refreshKey = ConfigKey.ofString(0, "gads:search_ad:refresh_url", "searchads://refresh");
    public static final ConfigKey<String> heightKey = ConfigKey.ofString(0, "gads:search_ad:height_url", "searchads://height");
    /** Search ads: the publisher extra that names the host, and the page's path on it. */
    public static final ConfigKey<String> hostKey = ConfigKey.ofString(0, "gads:search_ad:host_key", "csa_host");
    public static final ConfigKey<String> pathKey = ConfigKey.ofString(0, "gads:search_ad:path", "/afs/ads/i/webview.html");
    public static final ConfigKey<Long> signalsTimeoutKey = ConfigKey.ofLong(0, "gads:search_ad:signals_timeout_ms", 1000L);
}
