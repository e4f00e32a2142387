package adcache.listener;

@Keep
public final class MarkerImpl
    implements Marker {
  public MarkerImpl() {
  }
}
