package adcache.listener;

import java.util.List;

/**
 * What an ad request is configured with.
 */
public final class RequestConfig {
  public List<String> values;
}
