package adcache.listener;

import java.util.Map;

/**
 * Handles one kind of message a page sends; params are the message's query parameters.
 */
public interface GmsgHandler {
    void onGmsg(AdContent adWebView, Map<String, String> params);
}
