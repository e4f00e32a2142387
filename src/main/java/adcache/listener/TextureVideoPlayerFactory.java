package adcache.listener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.Keep;

@Keep
public final class TextureVideoPlayerFactory extends VideoPlayerFactory {
  @Override
  public final VideoPlayerView createPlayer(Context context, AdContent adContent,
      boolean enableHardwareDecoding, AdEnvironment adEnvironment) {
    boolean supported;
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    int sdkVersion = Build.VERSION.SDK_INT;
    // Apps targeting SDK 11 or later are supported. Missing application info also counts as
    // supported.
    if (applicationInfo == null || applicationInfo.targetSdkVersion >= 11) {
      supported = true;
    } else {
      supported = false;
    }
    if (!supported) {
      // Null makes AdVideoView report "Allocating player failed."
      return null;
    }
    return new TextureVideoPlayer(context, enableHardwareDecoding, adContent.getVideoInfo().videoSetting,
        new PlayerReporter(context, adContent.getRequestInfo(), adContent.getAdUnitInfo(),
            adEnvironment, adContent.getAdContext()));
  }
}
