package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppInterstitialTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** An interstitial that a test can mark as served; the stand-in serves none. */
    static final class ServedAd extends InterstitialAd {
        int loads;
        int shows;
        boolean loaded;
        AdListener listener;

        ServedAd(Context context) {
            super(context);
        }

        @Override
        public void loadAd(AdRequest request) {
            loads++;
        }

        @Override
        public void setAdListener(AdListener adListener) {
            listener = adListener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            shows++;
        }
    }

    @After
    public void tearDown() {
        PlayerState.isAdShown = false;
        PlayerState.isFirstLaunch = false;
    }

    private ServedAd servedAd(InterstitialAdManager manager) {
        ServedAd ad = new ServedAd(app);
        manager.interstitialAd = ad;
        return ad;
    }

    @Test
    public void managerReloadsAfterACloseOrAFailureOnlyWhileTheAppIsInFront() {
        InterstitialAdManager manager = new InterstitialAdManager(app);
        ServedAd ad = servedAd(manager);
        manager.loadInterstitial();
        ad.listener.onAdClosed();
        ad.listener.onAdFailedToLoad(3);
        assertEquals(3, ad.loads);

        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pkgList = new String[] {app.getPackageName()};
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
        ad.listener.onAdClosed();
        ad.listener.onAdFailedToLoad(3);
        assertEquals(3, ad.loads);
    }

    @Test
    public void loadTaskShowsALoadedAdAndSetsTheFlagMainActivityReads() {
        InterstitialAdManager manager = new InterstitialAdManager(app);
        ServedAd ad = servedAd(manager);
        new InterstitialLoadTask(manager).run();
        assertEquals(1, ad.loads);
        assertEquals(0, ad.shows);
        assertFalse(PlayerState.isAdShown);

        ad.loaded = true;
        new InterstitialLoadTask(manager).run();
        assertEquals(1, ad.shows);
        assertEquals(2, ad.loads);
        assertTrue(PlayerState.isAdShown);

        PlayerState.isAdShown = false;
        PlayerState.isFirstLaunch = true;
        new InterstitialLoadTask(manager).run();
        assertEquals("not shown on the first launch", 1, ad.shows);
        assertTrue(PlayerState.isAdShown);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void adSize2IsEqualByItsSize() {
        assertEquals(AdSize2.BANNER, new AdSize2(new AdSize(320, 50)));
        assertEquals(AdSize2.BANNER.hashCode(), new AdSize2(new AdSize(320, 50)).hashCode());
        assertNotEquals(AdSize2.BANNER, AdSize2.FULL_BANNER);
        assertEquals("FULLxAUTO_as", AdSize2.SMART_BANNER.toString());
    }
}
