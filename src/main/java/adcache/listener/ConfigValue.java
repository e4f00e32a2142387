/*
 * Wraps a string, replacing null or empty input with the default of AdConfigKeys.defaultKey.
 */
package adcache.listener;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public final class ConfigValue {
  String value;

  public ConfigValue(String str) {
    this.value = (TextUtils.isEmpty(str)) ? AdConfigKeys.defaultKey.defaultValue : str;
  }

  public ConfigValue() {
    this(AdConfigKeys.defaultKey.defaultValue);
  }
}
