package adcache.listener;

/**
 * Receives the loaded ads of one custom native template.
 */
public interface DisplayAsset {

    void onCustomTemplateAdLoaded(ClickTrackedAd ad);
}
