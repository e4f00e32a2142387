package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class VideoPayloadProviderImpl implements VideoPayloadProvider {
  @Override
  public final VideoPayload createPayload() { return new VideoPayloadImpl(); }
}
