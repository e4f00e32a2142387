package adcache.listener;

import android.annotation.TargetApi;
import android.support.annotation.Keep;

import java.util.concurrent.TimeUnit;

@Keep
@TargetApi(14)
public final class PlaybackTimer {
  /**
   * The timeout is read from config once and converted to nanoseconds, e.g. 500 ms becomes
   * 500,000,000 ns.
   */
  final long timeoutNanos =
      TimeUnit.MILLISECONDS.toNanos(AdGlobals.getConfig().get(AdConfigKeys.playbackTimeoutMs));

  boolean active = true;

  long lastFrameNanos;

  PlaybackTimer() {}
}
