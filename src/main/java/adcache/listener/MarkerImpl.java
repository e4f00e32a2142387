package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class MarkerImpl
    implements Marker {
  public MarkerImpl() {
  }
}
