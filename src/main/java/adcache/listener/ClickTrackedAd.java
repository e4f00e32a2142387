package adcache.listener;

import android.support.v4.util.SimpleArrayMap;

/**
 * A native ad of a custom template: its text and image assets by name.
 */
public final class ClickTrackedAd extends AdResponse.AdResult {
    private final String customTemplateId;
    public final SimpleArrayMap<String, String> strings;
    public final SimpleArrayMap<String, ImageAsset> images;
    public final NativeAd attribution;
    public final AdContent video;

    public ClickTrackedAd(String customTemplateId, SimpleArrayMap<String, String> strings, SimpleArrayMap<String, ImageAsset> images,
            NativeAd attribution, AdContent video) {
        this.customTemplateId = customTemplateId;
        this.strings = strings;
        this.images = images;
        this.attribution = attribution;
        this.video = video;
    }

    public String getCustomTemplateId() {
        return customTemplateId;
    }

    /**
     * Reports a click on the named asset; the template hands it to the template's click handler.
     */
    public void performClick(String assetName) {
        requestTask.performClick(assetName);
    }
}
