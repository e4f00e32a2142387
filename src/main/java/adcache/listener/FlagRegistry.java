/*
 * Key lists that ConfigKey construction fills; getStringValues reads each string key through
 * Flags.get and returns the non-null values in registration order.
 */
package adcache.listener;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Keep
public final class FlagRegistry {
  final Collection<ConfigKey> allKeys = new ArrayList();
  final Collection<ConfigKey<String>> stringKeys = new ArrayList();
  final Collection<ConfigKey<String>> stringListKeys = new ArrayList();

  public final List<String> getStringValues() {
    List<String> results = new ArrayList();
    for (ConfigKey<String> key : this.stringKeys) {
      String value = AdGlobals.getFlags().get(key);
      if (value != null) {
        results.add(value);
      }
    }
    return results;
  }
}
