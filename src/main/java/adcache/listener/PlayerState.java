package adcache.listener;

public final class PlayerState {
  public static boolean isFirstLaunch = false;
  public static boolean isAdShown = false;
}
