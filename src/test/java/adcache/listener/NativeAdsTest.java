package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.melvalia.tube.video.app.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Native ads from the server's JSON: the loader and its templates, the HTTP queue, the loader builder. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static AdRequest2.Params params(String nativeAdJson) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.adSlot = new AdResponse("{}");
        requestConfig.adUnitId = "unit-native";
        AdRequestData data = new AdRequestData();
        data.nativeAdJson = nativeAdJson;
        return new AdRequest2.Params(requestConfig, data, null, null, -2, 0, 0, null);
    }

    private AdRequest2 load(String nativeAdJson) throws Exception {
        AdServiceClient client = new AdServiceClient(context, null, null, "unit-native", null, null);
        NativeAdLoader loader = new NativeAdLoader(context, client, new HttpGetter(context), new AdSettings(), params(nativeAdJson), new AdEnvironment());
        return (AdRequest2) LocalServer.await(BackgroundTasks.submit(loader));
    }

    private static String appInstallAd(String headline, String iconUrl) throws Exception {
        return "{\"ads\":[{\"template_id\":\"2\"," + (headline == null ? "" : "\"headline\":\"" + headline + "\",")
                + "\"body\":\"Free game\",\"call_to_action\":\"Install\",\"rating\":4.5,"
                + "\"images\":[{\"url\":\"" + LocalServer.url("/shot.png") + "\",\"scale\":2}],\"app_icon\":{\"url\":\"" + iconUrl + "\"},"
                + "\"tracking_urls_and_actions\":{\"impression_tracking_urls\":[\"http://ads.example/imp\"]}}]}";
    }

    @Test
    public void loadsAnAppInstallAdWithItsImagesFromTheNativeJson() throws Exception {
        String iconUrl = LocalServer.url("/icon.png");
        AdRequest2 result = load(appInstallAd("Chess", iconUrl));

        assertEquals(-2, result.errorCode);
        ParsedNativeAd ad = (ParsedNativeAd) result.extraValues;
        assertEquals("Chess", ad.headline);
        assertEquals("Install", ad.callToAction);
        assertEquals(4.5, ad.rating, 0);
        assertNotNull(ad.icon.drawable);
        assertEquals(iconUrl, ad.icon.uri.toString());
        assertEquals(1, ad.images.size());
        assertEquals(2.0, ad.images.get(0).scale, 0);
        assertNotNull(ad.images.get(0).drawable);
        assertEquals(Arrays.asList("http://ads.example/imp"), result.manualImpressionUrls);
    }

    @Test
    public void aFailedLoadCarriesItsErrorCodeAndNoAd() throws Exception {
        AdRequest2 iconMissing = load(appInstallAd("Chess", LocalServer.url("/missing-icon")));
        assertEquals("a required image that fails to download", 2, iconMissing.errorCode);
        assertNull(iconMissing.extraValues);

        assertEquals("a required text asset missing", 0, load(appInstallAd(null, LocalServer.url("/icon.png"))).errorCode);
        assertEquals("the template found no ads", 3, load("{\"ads\":[]}").errorCode);
        AdRequest2 unregistered = load("{\"ads\":[{\"template_id\":\"3\",\"custom_template_id\":\"77\",\"custom_assets\":[]}]}");
        assertEquals("a custom template nobody registered", 0, unregistered.errorCode);
        assertNull(unregistered.extraValues);
    }

    @Test
    public void fetchesTextAndDecodesResponsesOffTheMainThread() throws Exception {
        new HttpGetter(context);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Test", "hi");
        assertEquals("echo hi", LocalServer.await(HttpGetter.fetchString(LocalServer.url("/echo"), headers)));
        assertNull("a failed request gives null", LocalServer.await(HttpGetter.fetchString(LocalServer.url("/nothing"), null)));

        final List<Thread> decodedOn = Collections.synchronizedList(new ArrayList<Thread>());
        HttpGetter.ImageDecoder<String> decoder = new HttpGetter.ImageDecoder<String>() {
            @Override
            public String decode(InputStream in) {
                decodedOn.add(Thread.currentThread());
                try {
                    return "bytes " + in.available();
                } catch (Exception e) {
                    return "unreadable";
                }
            }

            @Override
            public String defaultValue() {
                return "default";
            }
        };
        HttpGetter.ImageFuture<String> decoded = new HttpGetter.ImageFuture<>();
        HttpGetter.requestQueue.add(new HttpGetter.ImageRequest<>(LocalServer.url("/a.png"), decoder, decoded));
        assertTrue(LocalServer.await(decoded).startsWith("bytes "));
        assertNotEquals(Looper.getMainLooper().getThread(), decodedOn.get(0));
        HttpGetter.ImageFuture<String> failed = new HttpGetter.ImageFuture<>();
        HttpGetter.requestQueue.add(new HttpGetter.ImageRequest<>(LocalServer.url("/none.gif"), decoder, failed));
        assertEquals("default", LocalServer.await(failed));
        assertEquals(1, decodedOn.size());
        HttpGetter.ImageDecoder<String> throwing = new HttpGetter.ImageDecoder<String>() {
            @Override
            public String decode(InputStream in) {
                throw new IllegalStateException("not an image");
            }

            @Override
            public String defaultValue() {
                return "default";
            }
        };
        HttpGetter.ImageFuture<String> undecodable = new HttpGetter.ImageFuture<>();
        HttpGetter.requestQueue.add(new HttpGetter.ImageRequest<>(LocalServer.url("/a.png"), throwing, undecodable));
        assertEquals("a decoder that throws gives the default", "default", LocalServer.await(undecodable));
    }

    @Test
    public void theBuiltLoaderWiresItsListenersIntoTheLoadAndAnswersForIt() throws Exception {
        AdLoaderBuilder builder = new AdLoaderBuilder(context, "unit-custom", null, null, new AdRequestParcel());
        try {
            builder.addCustomTemplate("", null, null);
            fail("an empty template id is refused");
        } catch (IllegalArgumentException expected) {
        }
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        builder.setAdListener(new StateListener.Stub() {
            @Override public void onFailed(int errorCode) { events.add("failed " + errorCode); }
            @Override public void onLoaded() { events.add("loaded"); }
            @Override public void onOpened() { }
            @Override public void onLeft() { }
            @Override public void onClosed() { }
        });
        builder.addCustomTemplate("1234", new DisplayAsset() {
            @Override
            public void onCustomTemplateAdLoaded(ClickTrackedAd ad) {
                events.add(ad);
            }
        }, new CustomClickHandler() {
            @Override
            public void onCustomClick(ClickTrackedAd ad, String assetName) {
                events.add("click " + assetName);
            }
        });
        AdManagerApi loader = builder.build();
        assertFalse(loader.isLoaded());

        loader.startLoad(new AdLoadRequest(params("{\"ads\":[{\"template_id\":\"3\",\"custom_template_id\":\"1234\",\"custom_assets\":["
                + "{\"name\":\"headline\",\"type\":\"string\",\"string_value\":\"Chess night\"},"
                + "{\"name\":\"logo\",\"type\":\"image\",\"image_value\":{\"url\":\"" + LocalServer.url("/logo.png") + "\"}}],"
                + "\"tracking_urls_and_actions\":{}}]}")));
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("loaded");
            }
        }));
        ClickTrackedAd ad = (ClickTrackedAd) events.get(0);
        assertEquals("1234", ad.getCustomTemplateId());
        assertEquals("Chess night", ad.strings.get("headline"));
        assertNotNull(ad.images.get("logo").drawable);
        assertTrue(loader.isLoaded());
        assertNull("no mediation adapter served it", loader.getMediationAdapterClassName());

        ad.performClick("headline");
        assertEquals("click headline", events.get(events.size() - 1));
    }
}
