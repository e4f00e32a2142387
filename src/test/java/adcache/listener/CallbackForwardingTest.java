package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Events of a preloaded ad queue until the app's listeners take them; the listener set and its prefetch rule. */
@RunWith(RobolectricTestRunner.class)
public class CallbackForwardingTest {
    private final List<String> events = new ArrayList<>();
    private final SessionStats stats = SessionStats.getInstance();

    private final StateListener stateListener = new StateListener.Stub() {
        @Override public void onFailed(int errorCode) { events.add("failed " + errorCode); }
        @Override public void onLoaded() { events.add("loaded"); }
        @Override public void onOpened() { events.add("opened"); }
        @Override public void onLeft() { events.add("left"); }
        @Override public void onClosed() { events.add("closed"); }
    };

    @Before
    public void reset() {
        AdConfigKeys.init(RuntimeEnvironment.getApplication());
        stats.activeCount = 0;
        stats.pendingCount = 0;
        stats.capacity = 10;
    }

    @Test
    public void forwardedEventsWaitForDispatchAndReachTheListenersOnTheMainThreadInOrder() throws Exception {
        PendingCallbacks pending = new PendingCallbacks();
        new StateForwarder(pending).onLoaded();
        new PairForwarder(pending).onPair("reward", "coins");
        new MediaForwarder(pending).onStarted();
        new VoidForwarder(pending).onEvent();
        new StateForwarder(pending).onClosed();
        new StateForwarder(pending).onFailed(3);
        assertEquals("a close and a failure each reschedule a prefetch at once", 2, stats.pendingCount);

        CallbackSet callbacks = new CallbackSet();
        callbacks.stateListener = stateListener;
        callbacks.pairListener = new PairListener.Stub() {
            @Override
            public void onPair(String key, String value) {
                events.add(key + "=" + value);
            }
        };
        pending.dispatch(callbacks);
        assertEquals(Collections.emptyList(), events);
        assertTrue(pending.listeners.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the media and void events have no listener and are dropped",
                Arrays.asList("loaded", "reward=coins", "closed", "failed 3"), events);
    }

    @Test
    public void theListenerSetAttachesItsListenersAndPrefetchesWithinTheSessionRatio() throws Exception {
        final List<Object> registered = new ArrayList<>();
        Registrar registrar = new Registrar() {
            @Override public void register(StateListener listener) { registered.add(listener); }
            @Override public void register(PairListener listener) { registered.add(listener); }
            @Override public void register(ContentListener listener) { registered.add(listener); }
            @Override public void register(AssetListener listener) { registered.add(listener); }
            @Override public void register(VoidListener listener) { registered.add(listener); }
            @Override public void register(MediaListener listener) { registered.add(listener); }
        };
        CallbackSet callbacks = new CallbackSet();
        callbacks.stateListener = stateListener;
        callbacks.voidListener = new VoidListener.Stub() {
            @Override
            public void onEvent() {
            }
        };
        callbacks.attachTo(registrar);
        assertEquals(2, registered.size());
        assertEquals(callbacks.voidListener, registered.get(1));
        StateListener attached = (StateListener) registered.get(0);

        stats.activeCount = 5;
        attached.onLoaded();
        assertEquals(Arrays.asList("loaded"), events);
        assertEquals("the prefetch waits its delay", 0, stats.pendingCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("5 of 10 sessions in use is within the ratio of one half", 1, stats.pendingCount);

        stats.activeCount = 5;
        attached.onLoaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("5 in use and 1 pending is beyond it", 1, stats.pendingCount);
        assertEquals(Arrays.asList("loaded", "loaded"), events);
    }
}
