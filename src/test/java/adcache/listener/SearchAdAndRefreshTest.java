package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SearchAdAndRefreshTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private SearchAdView searchAd;
    private WebView web;

    @Before
    public void createSearchAd() throws Exception {
        AdGlobals.getFlags().initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSizeConfig config = new AdSizeConfig();
        config.sdkVersion = "afma-sdk-a-v1";
        searchAd = new SearchAdView(activity, new ViewLayoutState(), "pub-123", config);
        searchAd.setAdListener(new StateListener.Stub() {
            @Override
            public void onFailed(int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLeft() {
                events.add("left");
            }

            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
            }
        });
        web = (WebView) ObjectWrapperUtil.unwrap(searchAd.getAdFrame());
    }

    private String load(String query, Bundle networkExtras) throws Exception {
        AdRequestParcel request = new AdRequestParcel();
        request.searchInfo.query = query;
        request.extras = new Bundle();
        request.extras.putBundle(AdMobAdapter.class.getName(), networkExtras);
        assertTrue(searchAd.loadAd(request));
        for (int i = 0; i < 200 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    private boolean pageOpens(String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private static String flag(ConfigKey<String> key) {
        return AdGlobals.getFlags().get(key);
    }

    @Test
    public void searchAdLoadsItsQueryUrlResizesToItsHeightAndOpensClicksOutside() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("csa_adPage", "2");
        extras.putString("csa_host", "ads.example");
        extras.putString("colour", "red");
        String url = load("red shoes", extras);
        assertTrue(url, url.startsWith("https://ads.example/afs/ads/i/webview.html#"));
        Uri query = Uri.parse("q://x?" + url.substring(url.indexOf('#') + 1));
        assertEquals("red shoes", query.getQueryParameter("query"));
        assertEquals("pub-123", query.getQueryParameter("pubId"));
        assertEquals("2", query.getQueryParameter("adPage"));
        assertEquals("afma-sdk-a-v1", query.getQueryParameter("SDKVersion"));
        assertNull(query.getQueryParameter("colour"));
        assertTrue(query.getQueryParameter("ms").startsWith("v=afma-sdk-a-v1,w="));

        assertEquals(0, web.getLayoutParams().height);
        assertTrue(pageOpens(flag(AdConfigKeys.heightKey) + "?height=90"));
        assertEquals(90, web.getLayoutParams().height);
        assertFalse("its own pages load inside", pageOpens("https://ads.example/afs/ads/i/webview.html?p=2"));
        assertTrue(pageOpens("https://advertiser.example/shoes"));
        Uri opened = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("advertiser.example", opened.getHost());
        assertEquals("v=afma-sdk-a-v1,t=0,x=0,y=0", opened.getQueryParameter("ms"));
        assertEquals(Arrays.asList("loaded", "left"), events);
    }

    @Test
    public void searchAdCollapsesOnCloseRefreshOrErrorAndRefusesLoadsAfterDestroy() throws Exception {
        assertNotNull(load("shoes", new Bundle()));
        pageOpens(flag(AdConfigKeys.heightKey) + "?height=90");
        assertTrue(pageOpens(flag(AdConfigKeys.closeKey)));
        assertEquals(0, web.getLayoutParams().height);
        pageOpens(flag(AdConfigKeys.heightKey) + "?height=abc");
        assertEquals("an unreadable height collapses it", 0, web.getLayoutParams().height);
        assertTrue(pageOpens(flag(AdConfigKeys.refreshKey)));
        assertTrue(pageOpens("gmsg://mobileads.google.com/ping"));
        assertEquals(Arrays.asList("loaded", "failed 3", "loaded", "failed 0"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());

        searchAd.destroy();
        try {
            searchAd.loadAd(new AdRequestParcel());
            fail();
        } catch (NullPointerException expected) {
            assertEquals("This Search Ad has already been torn down", expected.getMessage());
        }
    }

    @Test
    public void refreshSchedulerRefreshesAfterItsDelayAndPausesResumesAndCancels() {
        final List<AdRequestParcel> refreshed = new ArrayList<>();
        RefreshableAd ad = new RefreshableAd() {
            @Override
            public void refreshAd(AdRequestParcel request) {
                refreshed.add(request);
            }
        };
        AdRefreshScheduler scheduler = new AdRefreshScheduler(ad);
        AdRequestParcel first = new AdRequestParcel();
        scheduler.schedule(first);
        scheduler.scheduleRefresh(new AdRequestParcel(), 10);
        ShadowLooper.idleMainLooper(59999, TimeUnit.MILLISECONDS);
        assertTrue(refreshed.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(first), refreshed);

        // A pause holds the refresh; resume waits the whole delay again.
        scheduler.scheduleRefresh(first, 1000);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        scheduler.pause();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, refreshed.size());
        scheduler.resume();
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(1, refreshed.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(2, refreshed.size());

        scheduler.scheduleRefresh(first, 1000);
        scheduler.cancel();
        scheduler.resume();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(2, refreshed.size());
        assertNotNull(ad);
    }
}
