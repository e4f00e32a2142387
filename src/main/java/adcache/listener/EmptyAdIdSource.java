package adcache.listener;

import android.support.annotation.Keep;

import java.util.concurrent.Future;

/**
 * EmptyAdIdSource just returns an already completed future holding null.
 */
@Keep
public final class EmptyAdIdSource
    implements AdIdSource {
  @Override
  public final Future<String> getIdFuture() {
    // Callers of get() must handle a null id.
    return new ImmediateFuture<>(null);
  }
}
