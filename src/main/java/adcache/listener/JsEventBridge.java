/*
 * Message channel to a JavaScript context that sends strings or JSON, invokes JSON, and attaches
 * or detaches named handlers.
 */
package adcache.listener;

import org.json.JSONObject;

public interface JsEventBridge {

    void sendMessage(String signal, String value);

    void registerHandler(String eventName, GmsgHandler listener);

    void sendJson(String eventName, JSONObject eventData);

    void unregisterHandler(String eventName, GmsgHandler listener);

    void invokeJson(String eventName, JSONObject eventData);
}
