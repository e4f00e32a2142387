package adcache.listener;

import java.util.List;

/**
 * Makes the detailed form of a scribe event.
 */
final class ScribeEventFactory {
    private ScribeEventFactory() {
    }

    static ScribeEvent create(ScribeEvent event, String details, long timestamp, String sessionId, String deviceId,
                              List<?> items) {
        return new ScribeEvent(event.client, event.page, event.section, event.component, event.element, event.action,
                details, timestamp, sessionId, deviceId, items);
    }
}
