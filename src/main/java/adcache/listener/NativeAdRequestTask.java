package adcache.listener;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ties a loaded native ad to its template, which turns the ad's clicks into click messages.
 */
public final class NativeAdRequestTask {
    private final TemplateLoader templateLoader;
    private final String adsId;

    public NativeAdRequestTask(Context context, AdServiceClient adServiceClient, TemplateLoader templateLoader, AdSettings adSettings,
            JSONObject adJson, AdResponse.AdResult adResult, String versionInfo, String adsId) {
        this.templateLoader = templateLoader;
        this.adsId = adsId;
    }

    /**
     * Reports a click on the named asset to the template.
     */
    public void performClick(final String assetName) {
        templateLoader.addCallback(new TemplateLoader.TemplateCallback() {
            @Override
            public void onReady(GmsgHandlerRegistry gmsgHandlerRegistry) {
                try {
                    JSONObject click = new JSONObject();
                    click.put("ads_id", adsId);
                    click.put("asset", assetName);
                    gmsgHandlerRegistry.sendGmsg("google.afma.nativeAds.handleClickGmsg", click);
                } catch (JSONException e) {
                    AdGlobals.crashReporter().report(e, "NativeAdRequestTask.performClick");
                }
            }
        });
    }
}
