package adcache.listener;

import java.util.concurrent.Future;

public interface AdIdSource {
  /**
   * The future may hold null, as EmptyAdIdSource's does.
   */
  Future<String> getIdFuture();
}
