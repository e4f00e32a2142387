/*
 * Strategy for pulling a list of strings out of a RequestConfig.
 */
package adcache.listener;

import java.util.List;

public interface StringListSource {
  List<String> extract(RequestConfig config);
}
