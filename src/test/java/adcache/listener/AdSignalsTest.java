package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdSignalsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stores a flag where AdGlobals' flag store reads it. */
    static void setFlag(ConfigKey<Boolean> key, boolean value) {
        AdConfigKeys.init(RuntimeEnvironment.getApplication());
        AdGlobals.getFlags().preferences.edit().putBoolean(key.key, value).commit();
    }

    static void clearFlags() {
        AdConfigKeys.init(RuntimeEnvironment.getApplication());
        AdGlobals.getFlags().preferences.edit().clear().commit();
    }

    @After
    public void tearDown() {
        clearFlags();
    }

    private DeferredAdDelegate delegate(boolean testMode) {
        AdRequestConfig config = new AdRequestConfig();
        config.requestInfo = new AdRequestConfig.RequestInfo();
        config.requestInfo.testMode = testMode;
        config.requestInfo.adUnitId = "unit-1";
        config.context = app;
        return new DeferredAdDelegate(config);
    }

    @Test
    public void deferredDelegateBuildsOnTheMainThreadQueuesEventsAndMakesGetSignalsWait() throws Exception {
        clearFlags();
        final DeferredAdDelegate delegate = delegate(false);
        delegate.recordTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        delegate.recordPosition(56, 78, 2);
        final String[] signals = new String[1];
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                signals[0] = delegate.getSignals(app);
            }
        });
        caller.start();
        caller.join(300);
        assertTrue("getSignals waits until the source is built", caller.isAlive());

        shadowOf(Looper.getMainLooper()).idle();
        caller.join(5000);
        assertEquals("au=unit-1&app=" + app.getPackageName() + "&tc=1&x=56&y=78&ev=2", signals[0]);
    }

    @Test
    public void theSignalFlagsDecideWhetherTouchesAreCollected() {
        setFlag(AdConfigKeys.SIGNALS_ENABLED, false);
        assertTrue("test mode ignores SIGNALS_ENABLED", touchedSignals(true).contains("tc=1"));
        assertFalse(touchedSignals(false).contains("tc="));
        setFlag(AdConfigKeys.SIGNALS_ENABLED, true);
        assertTrue(touchedSignals(false).contains("tc=1"));
        setFlag(AdConfigKeys.NON_APP_SIGNALS, true);
        assertEquals("au=unit-1&app=" + app.getPackageName(), touchedSignals(true));
    }

    private String touchedSignals(boolean testMode) {
        DeferredAdDelegate delegate = delegate(testMode);
        shadowOf(Looper.getMainLooper()).idle();
        delegate.recordTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 2, 0));
        return delegate.getSignals(app);
    }

    @Test
    public void adInfoProviderGivesTheQueryAndAdvertisingIdAsFutures() throws Exception {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        AdInfoProvider provider = new AdInfoProviderImpl();

        String id = provider.fetchAdvertisingIdInfo(app).get(5, TimeUnit.SECONDS).getId();
        assertFalse(id.isEmpty());
        RequestConfig config = new RequestConfig();
        config.adId = "query-7";
        assertEquals("query-7", provider.fetchQueryInfo(config).get());

        Future<String> empty = new EmptyAdIdSource().getIdFuture();
        assertTrue(empty.isDone());
        assertNull(empty.get());
    }

    @Test
    public void withoutPlayServicesNoAdvertisingIdIsFetched() {
        assertFalse(new AdInfoProviderImpl().fetchAdvertisingIdInfo(app).isDone());
    }
}
