package adcache.listener;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native ad template: pre-processes the ad server's native ad JSON into ads and turns asset
 * clicks into custom-click messages. Callbacks get it once it is loaded.
 */
final class TemplateLoader implements GmsgHandlerRegistry {
    private Map<String, List<GmsgHandler>> handlers;
    private final List<TemplateCallback> pending = new ArrayList<>();
    private boolean loaded;

    TemplateLoader(Context context, AdRequest2.Params requestParams, AdServiceClient adServiceClient, AdSettings adSettings) {
    }

    /**
     * Sets up the template's message handlers.
     */
    synchronized void initialize() {
        handlers = new HashMap<>();
    }

    /**
     * Marks the template loaded and hands it to the callbacks that wait for it.
     */
    void load() {
        List<TemplateCallback> waiting;
        synchronized (this) {
            loaded = true;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        for (TemplateCallback callback : waiting) {
            callback.onReady(this);
        }
    }

    void addCallback(TemplateCallback callback) {
        synchronized (this) {
            if (!loaded) {
                pending.add(callback);
                return;
            }
        }
        callback.onReady(this);
    }

    @Override
    public synchronized void registerHandler(String name, GmsgHandler handler) {
        List<GmsgHandler> list = handlers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(name, list);
        }
        list.add(handler);
    }

    @Override
    public synchronized void unregisterHandler(String name, GmsgHandler handler) {
        List<GmsgHandler> list = handlers.get(name);
        if (list != null) {
            list.remove(handler);
        }
    }

    /**
     * Runs a template function: the pre-processing answers on "/nativeAdPreProcess" with the ads
     * of the JSON under its ads_id; a click answers on "/nativeAdCustomClick" with the asset.
     */
    @Override
    public void sendGmsg(String function, JSONObject data) {
        Map<String, String> params = new HashMap<>();
        if ("google.afma.nativeAds.preProcessJsonGmsg".equals(function)) {
            JSONObject reply = new JSONObject();
            try {
                reply.put("ads_id", data.optString("ads_id"));
                JSONArray ads = data.optJSONArray("ads");
                if (ads != null) {
                    reply.put("ads", ads);
                }
                params.put("success", reply.toString());
            } catch (JSONException e) {
                params.put("failure", reply.toString());
            }
            dispatch("/nativeAdPreProcess", params);
        } else if ("google.afma.nativeAds.handleClickGmsg".equals(function)) {
            params.put("asset", data.optString("asset"));
            dispatch("/nativeAdCustomClick", params);
        }
    }

    private void dispatch(String name, Map<String, String> params) {
        List<GmsgHandler> list;
        synchronized (this) {
            list = handlers.get(name) == null ? new ArrayList<GmsgHandler>() : new ArrayList<>(handlers.get(name));
        }
        for (GmsgHandler handler : list) {
            handler.onGmsg(null, params);
        }
    }

    interface TemplateCallback {
        void onReady(GmsgHandlerRegistry gmsgHandlerRegistry);

        default void onFailed() {
        }
    }
}
