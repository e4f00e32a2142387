/*
 * Wraps another event bridge, forwarding every call unchanged while remembering each handler
 * registered through this wrapper. cleanup() unregisters exactly those handlers on the delegate
 * and then forgets them. A consumer can therefore drop its own listeners without touching handlers
 * that others added to the shared delegate.
 */
package adcache.listener;

import android.support.annotation.Keep;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

@Keep
public final class HandlerTrackingBridge implements CleanableJsBridge {
    private final JsEventBridge delegate;
    /**
     * Stored as (event name, handler) pairs, and SimpleEntry equality compares both parts, so
     * registering the same pair twice keeps a single entry.
     */
    private final HashSet<AbstractMap.SimpleEntry<String, GmsgHandler>> handlers;

    public HandlerTrackingBridge(JsEventBridge parent) {
        this.delegate = parent;
        this.handlers = new HashSet();
    }

    @Override
    public final void sendMessage(String signal, String value) {
        this.delegate.sendMessage(signal, value);
    }

    @Override
    public final void registerHandler(String name, GmsgHandler value) {
        this.delegate.registerHandler(name, value);
        this.handlers.add(new AbstractMap.SimpleEntry(name, value));
    }

    @Override
    public final void sendJson(String name, JSONObject val) {
        this.delegate.sendJson(name, val);
    }

    @Override
    public final void unregisterHandler(String name, GmsgHandler listener) {
        this.delegate.unregisterHandler(name, listener);
        // A fresh entry matches the stored one by value, so no reference to the original entry is
        // needed.
        this.handlers.remove(new AbstractMap.SimpleEntry(name, listener));
    }

    @Override
    public final void invokeJson(String name, JSONObject data) {
        this.delegate.invokeJson(name, data);
    }

    @Override
    public final void cleanup() {
        Iterator<AbstractMap.SimpleEntry<String, GmsgHandler>> i = this.handlers.iterator();
        while (i.hasNext()) {
            AbstractMap.SimpleEntry<String, GmsgHandler> entry = i.next();
            String valueStr = String.valueOf(entry.getValue().toString());
            if (valueStr.length() != 0) {
                "Unregistering eventhandler: ".concat(valueStr);
            } else {
                new String("Unregistering eventhandler: ");
            }
            AdScheduler.logDebug();
            // Removal goes straight to the delegate rather than through unregisterHandler, so the
            // set is not modified while it is iterated; clear() empties it afterwards.
            this.delegate.unregisterHandler(entry.getKey(), entry.getValue());
        }
        this.handlers.clear();
    }
}
