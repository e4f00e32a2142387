/*
 * Returns the config's values list, or an immutable empty list when it is null; a non-null list is
 * returned directly.
 */
package adcache.listener;

import android.support.annotation.Keep;

import java.util.Collections;
import java.util.List;

@Keep
public final class StringListExtractor implements StringListSource {
  @Override
  public final List<String> extract(RequestConfig config) {
    return config.values == null ? Collections.<String>emptyList() : config.values;
  }
}
