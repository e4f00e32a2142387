package adcache.listener;

import android.support.v4.util.SimpleArrayMap;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Template 3: a custom template ad, built from its named "string" and "image" assets.
 */
public final class CustomNativeTemplate implements NativeAdLoader.TemplateFactory<ClickTrackedAd> {
    private final boolean urlsOnly;

    public CustomNativeTemplate(boolean urlsOnly) {
        this.urlsOnly = urlsOnly;
    }

    @Override
    public ClickTrackedAd create(NativeAdLoader loader, JSONObject json) throws JSONException, InterruptedException, ExecutionException {
        ListenableFuture<AdContent> video = loader.loadVast(json, "video");
        ListenableFuture<NativeAd> attribution = loader.loadAttribution(json);
        SimpleArrayMap<String, ListenableFuture<ImageAsset>> imageFutures = new SimpleArrayMap<>();
        SimpleArrayMap<String, String> strings = new SimpleArrayMap<>();
        JSONArray assets = json.getJSONArray("custom_assets");
        for (int i = 0; i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            String name = asset.getString("name");
            String type = asset.getString("type");
            if ("string".equals(type)) {
                strings.put(name, asset.getString("string_value"));
            } else if ("image".equals(type)) {
                imageFutures.put(name, loader.loadImage(asset, "image_value", false, urlsOnly));
            }
        }
        SimpleArrayMap<String, ImageAsset> images = new SimpleArrayMap<>();
        for (int i = 0; i < imageFutures.size(); i++) {
            images.put(imageFutures.keyAt(i), imageFutures.valueAt(i).get());
        }
        return new ClickTrackedAd(json.getString("custom_template_id"), strings, images, attribution.get(),
                NativeAdLoader.awaitContent(video));
    }
}
