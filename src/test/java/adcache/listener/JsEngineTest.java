package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsEngineTest.TrackedWebView.class)
public class JsEngineTest {

    /** Remembers the web views the engines make, so a test can play their page. */
    @Implements(WebView.class)
    public static class TrackedWebView extends ShadowWebView {
        static final List<WebView> created = new ArrayList<>();
        @RealObject WebView real;

        @Implementation
        @Override
        protected void setWebViewClient(WebViewClient client) {
            super.setWebViewClient(client);
            created.add(real);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        TrackedWebView.created.clear();
    }

    private static WebView lastEngine() {
        return TrackedWebView.created.get(TrackedWebView.created.size() - 1);
    }

    static void pageFinished(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
    }

    static boolean pageSends(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void preloadedEngineIsSharedByHandlesAndReplacedOnReload() {
        final List<JsEngine> loaded = new ArrayList<>();
        final List<JsEngine> discarded = new ArrayList<>();
        PreloadManager manager = new PreloadManager(app, new AdSizeConfig(), "https://ads.example/engine.html",
                new ValueListener<JsEngine>() {
                    @Override
                    public void onValue(JsEngine engine) {
                        loaded.add(engine);
                    }
                }, new ValueListener<JsEngine>() {
                    @Override
                    public void onValue(JsEngine engine) {
                        discarded.add(engine);
                    }
                });
        PreloadManager.LoadedHandle first = manager.obtain(new AdSettings());
        WebView engine = lastEngine();
        assertEquals("https://ads.example/engine.html", shadowOf(engine).getLastLoadedUrl());
        assertEquals(0, first.getStatus());

        pageFinished(engine);
        assertTrue(pageSends(engine, "gmsg://mobileads.google.com/jsLoaded"));
        assertEquals(1, first.getStatus());
        assertEquals(1, loaded.size());
        PreloadManager.LoadedHandle second = manager.obtain(new AdSettings());
        assertEquals(1, second.getStatus());
        assertEquals(1, TrackedWebView.created.size());

        // The page asks for a reload: the new engine takes over once loaded, and the old one is
        // destroyed when its last handle is released.
        pageSends(engine, "gmsg://mobileads.google.com/requestReload");
        WebView next = lastEngine();
        assertNotSame(engine, next);
        pageFinished(next);
        pageSends(next, "gmsg://mobileads.google.com/jsLoaded");
        first.release();
        assertFalse(shadowOf(engine).wasDestroyCalled());
        second.release();
        assertTrue(shadowOf(engine).wasDestroyCalled());
        assertEquals(Arrays.asList(loaded.get(0)), discarded);
        assertEquals(1, manager.obtain(new AdSettings()).getStatus());
        assertEquals(2, TrackedWebView.created.size());
        assertFalse(shadowOf(next).wasDestroyCalled());
    }

    @Test
    public void engineIsGivenUpAfterItsTimeouts() {
        PreloadManager manager = new PreloadManager(app, new AdSizeConfig(), "engine.js");
        PreloadManager.LoadedHandle handle = manager.obtain(new AdSettings());
        WebView engine = lastEngine();
        assertTrue(shadowOf(engine).getLastLoadData().data.contains("<script src=\"engine.js\"></script>"));

        // Loaded but silent: given up 10 s after the page loaded.
        idle(5000);
        pageFinished(engine);
        idle(9999);
        assertEquals(0, handle.getStatus());
        idle(1);
        assertEquals(-1, handle.getStatus());
        assertTrue(shadowOf(engine).wasDestroyCalled());

        // Never loaded: given up 60 s after it was made; a "/jsLoaded" after that changes nothing.
        PreloadManager.LoadedHandle again = manager.obtain(new AdSettings());
        WebView second = lastEngine();
        assertNotSame(engine, second);
        idle(59999);
        assertEquals(0, again.getStatus());
        idle(1);
        assertEquals(-1, again.getStatus());
        assertTrue(shadowOf(second).wasDestroyCalled());
        pageSends(second, "gmsg://mobileads.google.com/jsLoaded");
        assertEquals(-1, again.getStatus());
        assertEquals(1, manager.state);
    }

    @Test
    public void bridgeMovesLoadsAndMessagesOntoTheUiThread() throws Exception {
        final WebViewBridge bridge = new WebViewBridge(app, new AdSizeConfig(), new AdSettings(), null);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.loadUrl("https://ads.example/a.html");
                bridge.sendJson("onReady", new JSONObject());
            }
        });
        worker.start();
        worker.join();
        assertNull(shadowOf(bridge.adWebView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://ads.example/a.html", shadowOf(bridge.adWebView).getLastLoadedUrl());
        assertTrue(shadowOf(bridge.adWebView).getLastEvaluatedJavascript().contains("('onReady',{});"));

        bridge.loadHtml("<html><body>ad</body></html>");
        assertEquals("<html><body>ad</body></html>", shadowOf(bridge.adWebView).getLastLoadData().data);
    }

    @Test
    public void trackingBridgeUnregistersOnlyWhatWasRegisteredThroughIt() {
        WebViewBridge engine = new WebViewBridge(app, new AdSizeConfig(), new AdSettings(), null);
        CleanableJsBridge tracked = engine.createTrackingBridge();
        final List<String> seen = new ArrayList<>();
        GmsgHandler handler = recorder(seen, "tracked");
        tracked.registerHandler("/click", handler);
        tracked.registerHandler("/click", handler);
        engine.registerHandler("/click", recorder(seen, "direct"));

        pageSends(engine.adWebView, "gmsg://mobileads.google.com/click?x=7");
        assertEquals(Arrays.asList("tracked 7", "direct 7"), seen);
        seen.clear();
        tracked.cleanup();
        pageSends(engine.adWebView, "gmsg://mobileads.google.com/click?x=8");
        assertEquals(Arrays.asList("direct 8"), seen);
        assertFalse("a page's own urls are not messages", pageSends(engine.adWebView, "https://ads.example/next"));
    }

    private static GmsgHandler recorder(final List<String> seen, final String name) {
        return new GmsgHandler() {
            @Override
            public void onGmsg(AdContent adWebView, Map<String, String> params) {
                seen.add(name + " " + params.get("x"));
            }
        };
    }

}
