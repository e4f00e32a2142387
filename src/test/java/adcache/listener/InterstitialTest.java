package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final InterstitialListener listener = new InterstitialListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    };

    private void installCustomTabsBrowser() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.browser.example";
        service.serviceInfo.name = "Tabs";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.browser.example"), service);
    }

    private static Bundle tabUrl(String url) {
        Bundle parameters = new Bundle();
        parameters.putString("tab_url", url);
        return parameters;
    }

    @Test
    public void customTabInterstitialLoadsItsTabUrlAndShowsItInACustomTab() {
        installCustomTabsBrowser();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        CustomTabsInterstitial interstitial = new CustomTabsInterstitial();
        interstitial.requestInterstitialAd(activity, listener, tabUrl("https://shop.example/deal"), new AdRequestInfo(), null);
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        interstitial.showInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("https://shop.example/deal"), tab.getData());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(Arrays.asList("loaded", "opened"), events);

        // Back from the tab: the ad is closed and the service unbound.
        controller.pause().resume();
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void customTabInterstitialFailsWithoutActivityBrowserOrTabUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomTabsInterstitial interstitial = new CustomTabsInterstitial();
        interstitial.requestInterstitialAd(activity, listener, tabUrl("https://shop.example/deal"), new AdRequestInfo(), null);
        installCustomTabsBrowser();
        interstitial.requestInterstitialAd(app, listener, tabUrl("https://shop.example/deal"), new AdRequestInfo(), null);
        interstitial.requestInterstitialAd(activity, listener, tabUrl(""), new AdRequestInfo(), null);
        assertEquals(Arrays.asList("failed 0", "failed 0", "failed 0"), events);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        interstitial.onDestroy();
    }

    @Test
    public void closeButtonIsSizedFromItsParametersAndCallsItsListener() {
        InterstitialCloseButton.CloseButtonParams params = new InterstitialCloseButton.CloseButtonParams();
        params.paddingLeft = 4;
        params.paddingRight = 6;
        params.paddingBottom = 2;
        InterstitialCloseButton button = new InterstitialCloseButton(app, params, new CloseClickListener() {
            @Override
            public void onClose() {
                events.add("close");
            }
        });
        ImageButton image = (ImageButton) button.getChildAt(0);
        assertEquals(42, image.getLayoutParams().width);
        assertEquals(34, image.getLayoutParams().height);
        assertEquals(4, image.getPaddingLeft());
        assertEquals(6, image.getPaddingRight());
        image.performClick();
        button.performClick();
        assertEquals(Arrays.asList("close", "close"), events);

        button.setCloseVisible(true, true);
        assertEquals(View.INVISIBLE, image.getVisibility());
        button.setCloseVisible(false, true);
        assertEquals(View.GONE, image.getVisibility());
        new InterstitialCloseButton(app, params, null).performClick();
        assertEquals(2, events.size());
    }
}
