package adcache.listener;

import android.content.Context;

/**
 * The ads SDK's flag keys.
 */
public final class AdConfigKeys {
  public static final ConfigKey<String> defaultKey = ConfigKey.ofString(0, "gads:default_value", "");

  private AdConfigKeys() {
  }

  // Loads the stored flags into the store.
  public static void init(Context context) {
    AdGlobals.getFlags().initialize(context);
  }
}
