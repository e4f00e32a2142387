package adcache.listener;

import android.content.Context;

/**
 * The ads SDK's flags, with their defaults.
 */
public final class AdConfigKeys {
    public static final ConfigKey<String> defaultKey = ConfigKey.ofString(0, "gads:default_value", "");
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


    /** Signals are built from the application context rather than the caller's. */
    public static final ConfigKey<Boolean> APPLICATION_CONTEXT = ConfigKey.ofBoolean(0, "gads:signals:app_context:enabled", false);
    public static final ConfigKey<Boolean> SIGNALS_ENABLED = ConfigKey.ofBoolean(0, "gads:signals:enabled", true);
    public static final ConfigKey<Boolean> NON_APP_SIGNALS = ConfigKey.ofBoolean(0, "gads:signals:non_app:enabled", false);
    /** CSI events are appended to sdk_csi_data.txt instead of being pinged. */
    public static final ConfigKey<Boolean> csiFileLogging = ConfigKey.ofBoolean(0, "gads:csi:file_logging:enabled", false);
    public static final ConfigKey<Boolean> showVideoWatermark = ConfigKey.ofBoolean(0, "gads:video:show_watermark", false);
    /** Ad video: a grabbed frame covers the player while its surface is gone. */
    public static final ConfigKey<Boolean> spinnerEnabled = ConfigKey.ofBoolean(0, "gads:video:spinner:enabled", false);
    public static final ConfigKey<Long> spinnerJankThresholdMs = ConfigKey.ofLong(0, "gads:video:spinner:jank_threshold_ms", 50L);
    public static final ConfigKey<Integer> spinnerFrameDownscale = ConfigKey.ofInt(0, "gads:video:spinner:scale", 4);
    /** Ad video: least time between two frame grabs. */
    public static final ConfigKey<Long> playbackTimeoutMs = ConfigKey.ofLong(0, "gads:video:playback_timeout_ms", 100L);

    /** Loads the stored flags into the store. */
    public static void init(Context context) {
        AdGlobals.getFlags().initialize(context);
    }

    public static final ConfigKey<Integer> NATIVE_CONTENT_TIMEOUT = ConfigKey.ofInt(1, "gads:native_video_load_timeout", 10);
    public static final ConfigKey<Boolean> adsEnabled = ConfigKey.ofBoolean(1, "gads:sdk_core_enabled", true);
    public static final ConfigKey<Boolean> mediationEnabled = ConfigKey.ofBoolean(1, "gads:mediation_initialization:enabled", true);
    public static final ConfigKey<Float> MAX_SESSION_RATIO = ConfigKey.ofFloat(1, "gads:prefetch:max_session_ratio", 0.5f);
    public static final ConfigKey<Integer> MIN_DELAY_MS = ConfigKey.ofInt(1, "gads:prefetch:min_delay_ms", 2000);
    public static final ConfigKey<Integer> DELAY_RANGE_MS = ConfigKey.ofInt(1, "gads:prefetch:delay_range_ms", 500);

}
