package adcache.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Template 2: an app-install ad. Headline, body, call to action, images and app icon are required.
 */
public final class NativeTemplate2 implements NativeAdLoader.TemplateFactory<ParsedNativeAd> {
    private final boolean urlsOnly;
    private final boolean allImages;

    public NativeTemplate2(boolean urlsOnly, boolean allImages) {
        this.urlsOnly = urlsOnly;
        this.allImages = allImages;
    }

    @Override
    public ParsedNativeAd create(NativeAdLoader loader, JSONObject json) throws JSONException, InterruptedException, ExecutionException {
        List<ListenableFuture<ImageAsset>> images = loader.loadImages(json, "images", true, urlsOnly, allImages);
        ListenableFuture<ImageAsset> icon = loader.loadImage(json, "app_icon", true, urlsOnly);
        ListenableFuture<AdContent> video = loader.loadVast(json, "video");
        ListenableFuture<NativeAd> attribution = loader.loadAttribution(json);
        ParsedNativeAd ad = new ParsedNativeAd();
        ad.images = new ArrayList<>();
        for (ListenableFuture<ImageAsset> image : images) {
            ad.images.add(image.get());
        }
        ad.headline = json.getString("headline");
        ad.body = json.getString("body");
        ad.icon = icon.get();
        ad.callToAction = json.getString("call_to_action");
        ad.rating = json.optDouble("rating", -1.0d);
        ad.store = json.optString("store");
        ad.price = json.optString("price");
        ad.attribution = attribution.get();
        ad.video = NativeAdLoader.awaitContent(video);
        return ad;
    }
}
