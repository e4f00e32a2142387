package adcache.listener;

import org.json.JSONObject;

/**
 * A template engine: takes handlers for the messages it sends and receives messages for its
 * functions.
 */
public interface GmsgHandlerRegistry {

    void registerHandler(String name, GmsgHandler handler);

    void unregisterHandler(String name, GmsgHandler handler);

    void sendGmsg(String function, JSONObject data);
}
