package adcache.listener;

import java.util.Collections;
import java.util.List;

/**
 * One analytics event: its name parts (client:page:section:component:element:action) and, when sent with
 * details, the details, time, session, device and items.
 */
public class ScribeEvent {
    public final String client;
    public final String page;
    public final String section;
    public final String component;
    public final String element;
    public final String action;
    public final String details;
    public final long timestamp;
    public final String sessionId;
    public final String deviceId;
    public final List<?> items;

    ScribeEvent(String client, String page, String section, String component, String element, String action,
                String details, long timestamp, String sessionId, String deviceId, List<?> items) {
        this.client = client;
        this.page = page;
        this.section = section;
        this.component = component;
        this.element = element;
        this.action = action;
        this.details = details;
        this.timestamp = timestamp;
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.items = items;
    }

    public static class ScribeEventBuilder {
        public String client;
        public String page;
        public String section;
        public String component;
        public String element;
        public String action;

        public ScribeEvent build() {
            return new ScribeEvent(client, page, section, component, element, action, null, 0, null, null,
                    Collections.emptyList());
        }
    }
}
