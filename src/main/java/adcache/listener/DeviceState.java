package adcache.listener;

public final class DeviceState {
  public static String androidId = "";
}
