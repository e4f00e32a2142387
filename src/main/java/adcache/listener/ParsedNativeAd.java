package adcache.listener;

import java.util.List;

/**
 * A native app-install or content ad with its assets; fields a template does not have stay null.
 */
public final class ParsedNativeAd extends AdResponse.AdResult {
    public String headline;
    public String body;
    public String callToAction;
    public List<ImageAsset> images;
    public ImageAsset icon;
    public ImageAsset logo;
    public double rating;
    public String store;
    public String price;
    public String advertiser;
    public NativeAd attribution;
    public AdContent video;
}
