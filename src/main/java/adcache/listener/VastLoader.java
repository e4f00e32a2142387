package adcache.listener;

import android.content.Context;

import org.json.JSONObject;

/**
 * Loads a native ad's VAST video into an ad web view; runs on the main thread.
 */
final class VastLoader {
    private final Context context;
    private AdContent content;

    VastLoader(Context context, AdSettings adSettings, AdRequest2.Params requestParams, AdEnvironment adEnvironment,
            AdServiceClient adServiceClient) {
        this.context = context;
    }

    void load(JSONObject vast, SettableFuture future) {
        content = new AdContent(context, new ViewLayoutState());
        content.loadData(vast.optString("vast_xml"), "text/xml", "UTF-8");
        future.set(content);
    }

    void destroy() {
        if (content != null) {
            content.destroy();
        }
    }
}
