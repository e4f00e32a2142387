package adcache.listener;

/**
 * Exposure tracking of an ad unit: whether it is on screen.
 */
public final class Intrinsic {
  private Intrinsic() {
  }

  public interface ExposureListener {
    void onExposureChanged(ExposureEvent event);
  }

  public static final class ExposureEvent {
    public final boolean isExposed;

    public ExposureEvent(boolean isExposed) {
      this.isExposed = isExposed;
    }
  }
}
