package adcache.listener;

/**
 * Where ScribeLogger sends its events: the client knows the session and the device.
 */
public abstract class ScribeClient {
    public String deviceId;

    public abstract void scribe(ScribeEvent event);

    public abstract String getSessionId();
}
