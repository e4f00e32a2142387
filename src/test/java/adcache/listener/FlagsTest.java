package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FlagsTest {

    @Test
    public void typedKeysRegisterAndGiveDefaultsUntilTheStoreIsInitialisedThenStoredValues() throws Exception {
        ConfigKey<Float> ratio = ConfigKey.ofFloat(0, "test:ratio", 0.5f);
        ConfigKey<Integer> count = ConfigKey.ofInt(0, "test:count", 3);
        ConfigKey<Long> delay = ConfigKey.ofLong(0, "test:delay", 10L);
        ConfigKey<Boolean> enabled = ConfigKey.ofBoolean(0, "test:enabled", false);
        ConfigKey<String> host = ConfigKey.ofString(0, "test:host", "a.example");
        ConfigKey<String> listed = ConfigKey.ofStringKey(0, "test:listed");
        ConfigKey<String> unset = ConfigKey.ofStringKey(0, "test:unset");
        assertTrue(AdGlobals.getFlagRegistry().allKeys.containsAll(
                Arrays.asList(ratio, count, delay, enabled, host, listed, unset)));

        Flags flags = AdGlobals.getFlags();
        assertEquals(3, (int) getWithinTenSeconds(flags, count));
        assertEquals(0.5f, flags.get(ratio), 0f);
        assertEquals(10L, (long) flags.get(delay));
        assertEquals(false, flags.get(enabled));
        assertEquals("a.example", flags.get(host));

        AdConfigKeys.init(RuntimeEnvironment.getApplication());
        flags.preferences.edit().putFloat("test:ratio", 0.25f).putInt("test:count", 7).putLong("test:delay", 20L)
                .putBoolean("test:enabled", true).putString("test:host", "b.example")
                .putString("test:listed", "listed value").commit();
        assertEquals(0.25f, flags.get(ratio), 0f);
        assertEquals(7, (int) flags.get(count));
        assertEquals(20L, (long) flags.get(delay));
        assertEquals(true, flags.get(enabled));
        assertEquals("b.example", flags.get(host));

        List<String> values = AdGlobals.getFlagRegistry().getStringValues();
        assertTrue(values.contains("listed value"));
        assertFalse("keys without a value leave no entry", values.contains(null));
    }

    /** A store whose latch never opens would block get() for good here (Robolectric's clock stands still). */
    private static <T> T getWithinTenSeconds(final Flags flags, final ConfigKey<T> key) throws Exception {
        FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() {
                return flags.get(key);
            }
        });
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        return task.get(10, TimeUnit.SECONDS);
    }
}
