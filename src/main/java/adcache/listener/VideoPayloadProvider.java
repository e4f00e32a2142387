package adcache.listener;

public interface VideoPayloadProvider {
  /**
   * Returns a new payload each call in the shown implementation.
   */
  VideoPayload createPayload();
}
