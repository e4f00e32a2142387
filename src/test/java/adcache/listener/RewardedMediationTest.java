package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.melvalia.tube.video.app.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** Rewarded video mediation: the adapter loader, the ad controller and manager, the ads service, the reward binders. */
@RunWith(RobolectricTestRunner.class)
public class RewardedMediationTest {
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** 0: the adapter loads; above 0: it fails with that code; -1: it never answers. */
    static int failWith;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** A mediation network's adapter, as the ads service creates it from its class name. */
    public static class TestAdapter implements RewardedVideoAdapter {
        AdEventForwarder listener;
        boolean initialized;

        @Override public boolean isInitialized() { return initialized; }
        @Override public boolean canInitialize() { return true; }

        @Override
        public void initialize(ObjectWrapper context, AdResponse response, String userId, AdEventForwarder listener, String adUnitId) {
            this.listener = listener;
            initialized = true;
            calls.add("init " + adUnitId);
            listener.onInitializationSucceeded(ObjectWrapperUtil.wrap(this));
        }

        @Override
        public void initialize(ObjectWrapper context, AdEventForwarder listener, List<String> placements) {
            this.listener = listener;
            initialized = true;
            calls.add("init " + placements + " " + (ObjectWrapperUtil.unwrap(context) instanceof Context));
        }

        @Override
        public void loadAd(AdResponse response, String adUnitId) {
            calls.add("load " + adUnitId);
            if (failWith > 0) {
                listener.onAdFailedToLoad(ObjectWrapperUtil.wrap(this), failWith);
            } else if (failWith == 0) {
                listener.onAdLoaded(ObjectWrapperUtil.wrap(this));
            }
        }

        @Override public void loadAd(AdResponse response, String adUnitId, String adMobExtras) { loadAd(response, adUnitId); }
        @Override public void onContextChanged(ObjectWrapper context) { calls.add("context " + (ObjectWrapperUtil.unwrap(context) instanceof Context)); }

        @Override
        public void showVideo() {
            calls.add("show");
            listener.onAdOpened(ObjectWrapperUtil.wrap(this));
            listener.onRewarded(ObjectWrapperUtil.wrap(this), new RewardItem.RewardItemStub.RewardItemProxy(reward("coins", 10)));
            listener.onAdClosed(ObjectWrapperUtil.wrap(this));
        }
    }

    static RewardItem.RewardItemStub reward(final String type, final int amount) {
        return new RewardItem.RewardItemStub() {
            @Override public String getType() { return type; }
            @Override public int getAmount() { return amount; }
        };
    }

    static MediationAdapterInfo placement(String id, String label) {
        MediationAdapterInfo info = new MediationAdapterInfo();
        info.name = id;
        info.label = label;
        info.placements = Arrays.asList(TestAdapter.class.getName());
        return info;
    }

    static MediationConfig config(MediationAdapterInfo... infos) {
        MediationConfig config = new MediationConfig();
        config.adapterInfos = Arrays.asList(infos);
        return config;
    }

    @Before
    public void reset() {
        calls.clear();
        failWith = 0;
        AdGlobals.getMediation().getConfig().mediationAdapters.clear();
    }

    private boolean waitFor(final String event) {
        return AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains(event);
            }
        });
    }

    private Future<MediationResult> startLoader(AdSession session, long timeoutMs) {
        final MediationLoader loader = new MediationLoader(context, TestAdapter.class.getName(), "unit-1", placement("p1", "first"),
                NativeAdsTest.params(null), session, new MediationListener() {
                    @Override public void onAdapterLoaded(String adapterName) { events.add("loaded " + adapterName); }
                    @Override public void onAdapterFailed(int errorCode) { events.add("failed " + errorCode); }
                }, timeoutMs);
        return BackgroundTasks.submit(new Callable<MediationResult>() {
            @Override
            public MediationResult call() {
                loader.load();
                return loader.getResult();
            }
        });
    }

    @Test
    public void theLoaderInitialisesTheAdapterWaitsForItsLoadAndRecordsTheOutcome() throws Exception {
        AdSession session = new AdSession(new TestAdapter(), null);
        MediationResult loaded = LocalServer.await(startLoader(session, 5000));
        assertEquals(6, loaded.errorCode);
        assertEquals("first", loaded.label);
        assertEquals(TestAdapter.class.getName(), loaded.adapterName);
        assertEquals(Arrays.asList("init unit-1", "load unit-1"), calls);
        assertEquals(Arrays.asList("loaded " + TestAdapter.class.getName()), events);

        failWith = 8;
        assertEquals("the adapter's own failure code", 8, LocalServer.await(startLoader(session, 5000)).errorCode);
        failWith = -1;
        final Future<MediationResult> silent = startLoader(session, 200);
        AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                SystemClock.sleep(100);
                return silent.isDone();
            }
        });
        assertEquals("an adapter that never answers times out", 4, LocalServer.await(silent).errorCode);
        assertEquals(Arrays.asList("init unit-1", "load unit-1", "load unit-1", "load unit-1"), calls);
        assertEquals(Arrays.asList("failed 8", "failed 4"), events.subList(1, 3));
    }

    @Test
    public void aRewardedAdLoadsThroughItsAdaptersAndShowsWithItsReward() throws Exception {
        AdGlobals.getMediation().getConfig().mediationAdapters.put("unit-r", config(placement("p1", "first")));
        RewardedAdController controller = new RewardedAdController(context, new AdRequestParcel(), null, null);
        controller.setRewardedVideoListener(new RewardedVideoListenerWrapper(new RewardedVideoCallback() {
            @Override public void onRewarded(RewardItemCallback reward) { events.add("reward " + reward.getType() + " " + reward.getAmount()); }
            @Override public void onAdFailedToLoad(int errorCode) { events.add("failed " + errorCode); }
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdOpened() { events.add("opened"); }
            @Override public void onVideoStarted() { events.add("started"); }
            @Override public void onVideoCompleted() { events.add("completed"); }
            @Override public void onAdClosed() { events.add("closed"); }
        }));
        controller.setAdLoadListener(new AdLoadListener(new AdResponse("{}"), "unit-r"));
        assertTrue(waitFor("loaded"));
        assertTrue(controller.isLoaded());

        controller.pause();
        controller.show();
        assertFalse("a paused ad does not show", calls.contains("show"));
        controller.resume(ObjectWrapperUtil.wrap(context));
        assertTrue("the sessions get the new context", calls.contains("context true"));
        controller.show();
        assertEquals(Arrays.asList("loaded", "opened", "reward coins 10", "closed"), events);

        controller.setAdLoadListener(new AdLoadListener(new AdResponse("{}"), "unit-without-adapters"));
        assertTrue("an ad unit without adapters has no fill", waitFor("failed 3"));
        assertFalse(controller.isLoaded());
    }

    @Test
    public void theAdsServiceInitialisesEachAdapterForItsPlacementsWhenMediationIsOn() throws Exception {
        MobileAdsService service = MobileAdsService.initializeInstance(context, new AdSizeConfig());
        new AdManager(context, null, null, null, null);
        AdGlobals.getMediation().getConfig().mediationAdapters.put("unit-m", config(placement("p1", "first"), placement("p2", "second")));
        Runnable initializer = new Runnable() {
            @Override
            public void run() {
                calls.add("initializer");
            }
        };
        AdConfigKeys.init(context);
        AdGlobals.getFlags().preferences.edit().putBoolean("gads:mediation_initialization:enabled", false).commit();
        service.initializeAdapters("app-1", ObjectWrapperUtil.wrap(initializer));
        assertEquals("mediation switched off", Collections.emptyList(), calls);

        AdGlobals.getFlags().preferences.edit().putBoolean("gads:mediation_initialization:enabled", true).commit();
        service.initializeAdapters("app-1", ObjectWrapperUtil.wrap(initializer));
        service.initializeAdapters("app-1", ObjectWrapperUtil.wrap(initializer));
        assertEquals(Arrays.asList("initializer", "init [p1, p2] true", "initializer"), calls);

        assertFalse(service.hasAppVolume());
        service.setAppVolume(0.25f);
        service.setAppMuted(true);
        assertTrue(service.hasAppVolume());
        assertEquals(0.25f, service.getAppVolume(), 0);
        assertTrue(service.isAppMuted());
    }

    @Test
    public void aRewardItemAndTheAdCreatorWorkAcrossTheirBinderProxies() throws Exception {
        RewardItem proxy = new RewardItem.RewardItemStub.RewardItemProxy(reward("gems", 5));
        assertEquals("gems", proxy.getType());
        assertEquals(5, new RewardItemAdapter(proxy).getAmount());
        assertNull(new RewardItemAdapter(null).getType());

        final IBinder made = new Binder();
        final AdInfoInterface adInfo = new AdInfoInterface.AdInfoInterfaceStub() {
        };
        RewardedVideoAdCreator.RewardedVideoAdCreatorStub creator = new RewardedVideoAdCreator.RewardedVideoAdCreatorStub() {
            @Override
            public IBinder create(ObjectWrapper wrapper, AdInfoInterface info, int version) {
                events.add(ObjectWrapperUtil.unwrap(wrapper) + " " + (info == adInfo) + " " + version);
                return made;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        RewardedVideoAdCreator client = (RewardedVideoAdCreator) new RewardedVideoAdCreatorClient().getRemoteInterface(creator);
        assertSame(made, client.create(ObjectWrapperUtil.wrap("ctx"), adInfo, 7));
        assertEquals(Arrays.asList("ctx true 7"), events);
    }
}
