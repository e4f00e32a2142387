package adcache.listener;

import android.content.Context;

/**
 * Flags of the ads SDK, read through {@link AdGlobals#getFlags()}.
 */
public final class AdConfigKeys {
    public static final ConfigKey<Integer> NATIVE_CONTENT_TIMEOUT = ConfigKey.ofInt(1, "gads:native_video_load_timeout", 10);
    public static final ConfigKey<Boolean> adsEnabled = ConfigKey.ofBoolean(1, "gads:sdk_core_enabled", true);
    public static final ConfigKey<Boolean> mediationEnabled = ConfigKey.ofBoolean(1, "gads:mediation_initialization:enabled", true);
    public static final ConfigKey<Float> MAX_SESSION_RATIO = ConfigKey.ofFloat(1, "gads:prefetch:max_session_ratio", 0.5f);
    public static final ConfigKey<Integer> MIN_DELAY_MS = ConfigKey.ofInt(1, "gads:prefetch:min_delay_ms", 2000);
    public static final ConfigKey<Integer> DELAY_RANGE_MS = ConfigKey.ofInt(1, "gads:prefetch:delay_range_ms", 500);

    private AdConfigKeys() {
    }

    /**
     * Opens the flag store on the app's preferences; later calls keep the first.
     */
    public static void init(Context context) {
        AdGlobals.getFlags().initialize(context);
    }
}
