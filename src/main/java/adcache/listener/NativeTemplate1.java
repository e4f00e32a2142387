package adcache.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Template 1: a content ad. Headline, body, call to action, advertiser and images are required;
 * the logo is optional.
 */
public final class NativeTemplate1 implements NativeAdLoader.TemplateFactory<ParsedNativeAd> {
    private final boolean urlsOnly;
    private final boolean allImages;

    public NativeTemplate1(boolean urlsOnly, boolean allImages) {
        this.urlsOnly = urlsOnly;
        this.allImages = allImages;
    }

    @Override
    public ParsedNativeAd create(NativeAdLoader loader, JSONObject json) throws JSONException, InterruptedException, ExecutionException {
        List<ListenableFuture<ImageAsset>> images = loader.loadImages(json, "images", true, urlsOnly, allImages);
        ListenableFuture<ImageAsset> logo = loader.loadImage(json, "secondary_image", false, urlsOnly);
        ListenableFuture<AdContent> video = loader.loadVast(json, "video");
        ListenableFuture<NativeAd> attribution = loader.loadAttribution(json);
        ParsedNativeAd ad = new ParsedNativeAd();
        ad.images = new ArrayList<>();
        for (ListenableFuture<ImageAsset> image : images) {
            ad.images.add(image.get());
        }
        ad.headline = json.getString("headline");
        ad.body = json.getString("body");
        ad.logo = logo.get();
        ad.callToAction = json.getString("call_to_action");
        ad.advertiser = json.getString("advertiser");
        ad.attribution = attribution.get();
        ad.video = NativeAdLoader.awaitContent(video);
        return ad;
    }
}
