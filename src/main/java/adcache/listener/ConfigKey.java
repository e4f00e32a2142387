/*
 * Typed configuration keys that read a value from SharedPreferences and fall back to a default.
 * Each factory builds an anonymous subclass whose read calls the matching typed getter with the
 * key and its default. The private constructor adds every new key to the shared registry's allKeys
 * list, so creating a key always registers it. The two string-key factories use a null default and
 * also add the key to one narrower registry list.
 */
package adcache.listener;

import android.content.SharedPreferences;
import android.support.annotation.Keep;

@Keep
public abstract class ConfigKey<T> {
  public final T defaultValue;

  final String key;
  private final int type;

  /**
   * Registration runs on every construction, and the registry collections are lists, so a key
   * built twice with the same name is listed twice.
   */
  private ConfigKey(int type, String key, T defaultValue) {
    this.type = type;
    this.key = key;
    this.defaultValue = defaultValue;
    AdGlobals.getFlagRegistry().allKeys.add(this);
  }

  public static ConfigKey<Float> ofFloat(int source, final String key, final float defaultValue) {
    return new ConfigKey<Float>(source, key, defaultValue) {
      @Override
      public final Float read(SharedPreferences preferences) {
        return preferences.getFloat(key, defaultValue);
      }
    };
  }

  public static ConfigKey<Integer> ofInt(int source, final String key, final int defaultValue) {
    return new ConfigKey<Integer>(source, key, defaultValue) {
      @Override
      public final Integer read(SharedPreferences preferences) {
        return preferences.getInt(key, defaultValue);
      }
    };
  }

  public static ConfigKey<Long> ofLong(int source, final String key, final long defaultValue) {
    return new ConfigKey<Long>(source, key, defaultValue) {
      @Override
      public final Long read(SharedPreferences preferences) {
        return preferences.getLong(key, defaultValue);
      }
    };
  }

  public static ConfigKey<Boolean> ofBoolean(int source, final String key, final Boolean defaultValue) {
    return new ConfigKey<Boolean>(source, key, defaultValue) {
      @Override
      public final Boolean read(SharedPreferences preferences) {
        return preferences.getBoolean(key, defaultValue);
      }
    };
  }

  public static ConfigKey<String> ofString(int source, final String key, final String defaultValue) {
    return new ConfigKey<String>(source, key, defaultValue) {
      @Override
      public final String read(SharedPreferences preferences) {
        return preferences.getString(key, defaultValue);
      }
    };
  }

  /**
   * The key goes into stringKeys, which FlagRegistry.getStringValues walks; with a null default,
   * an unset key is skipped there.
   */
  public static ConfigKey<String> ofStringKey(int type, String key) {
    ConfigKey<String> configKey = ofString(type, key, null);
    AdGlobals.getFlagRegistry().stringKeys.add(configKey);
    return configKey;
  }

  /**
   * Same as ofStringKey, except the key is listed in stringListKeys.
   */
  public static ConfigKey<String> ofStringListKey(int type, String key) {
    ConfigKey<String> configKey = ofString(type, key, null);
    AdGlobals.getFlagRegistry().stringListKeys.add(configKey);
    return configKey;
  }

  /**
   * Flags.get calls this inside ThreadUtils.runSync, and only once the preferences are loaded;
   * before that it returns defaultValue without calling read.
   */
  protected abstract T read(SharedPreferences preferences);
}
