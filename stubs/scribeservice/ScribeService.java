// Stand-in for the scribe service (the analytics service that Digits reports its auth and invite
// events to), which cannot be reached here. It keeps, in process, every event it receives, filed
// under the device and session ids it was sent with.
package scribeservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adcache.listener.ScribeEvent;

public class ScribeService {
    private final Map<String, List<ScribeEvent>> logs = new HashMap<>();

    public synchronized void upload(String sessionId, String deviceId, ScribeEvent event) {
        String key = deviceId + "/" + sessionId;
        if (!logs.containsKey(key)) {
            logs.put(key, new ArrayList<ScribeEvent>());
        }
        logs.get(key).add(event);
    }

    /** The events received from the device in the session, in the order they came. */
    public synchronized List<ScribeEvent> received(String deviceId, String sessionId) {
        List<ScribeEvent> events = logs.get(deviceId + "/" + sessionId);
        return events == null ? new ArrayList<ScribeEvent>() : new ArrayList<>(events);
    }
}
