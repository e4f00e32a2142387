package adcache.listener;

import scribeservice.ScribeService;

/**
 * Where ScribeLogger sends its events: each goes to the scribe service with the session id of this
 * process and the device id (the one DeviceInfo has read when the client is made).
 */
public class ScribeClient {
    public String deviceId = DeviceState.androidId;
    final ScribeService service = new ScribeService();

    public void scribe(ScribeEvent event) {
        service.upload(getSessionId(), deviceId, event);
    }

    public String getSessionId() {
        return String.valueOf(Constants.getSessionId());
    }
}
