package adcache.listener;

import android.content.pm.ActivityInfo;

/**
 * The orientations an ad activity locks to.
 */
public final class OrientationConfig {
  public int getLandscapeOrientation() {
    return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
  }

  public int getPortraitOrientation() {
    return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
  }
}
