package adcache.listener;

@Retained
public final class VideoPayloadProviderImpl implements VideoPayloadProvider {
  @Override
  public final VideoPayload createPayload() { return new VideoPayloadImpl(); }
}
