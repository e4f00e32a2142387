package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {

    static <T> T onWorker(AppContext context, Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        context.scheduler.post(task);
        return task.get(5, TimeUnit.SECONDS);
    }

    private static List<String> logcat(int level) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            if (item.type == level) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    @Test
    public void logsAtItsLevelsAndSamplesWarningsAndErrorsIntoTheStore() throws Exception {
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        final AppContext context = new AppContext(RuntimeEnvironment.getApplication());
        final AnalyticsLogger logger = context.getLogger();

        logger.infoLogger.logValue("Started", 3);
        logger.summaryErrorLogger.logPair("Upload failed", 12345, -42L);
        logger.localOnlyWarnLogger.logMessage("Offline");
        logger.warnLogger.logPair("Slow", "account", true);
        logger.verboseLogger.logPair("Queued", null, 7);

        assertEquals(Arrays.asList("Started: 3"), logcat(Log.INFO));
        assertEquals(Arrays.asList("Offline", "Slow: account, true"), logcat(Log.WARN));
        assertEquals("a summary is not written to logcat", 0, logcat(Log.ERROR).size());
        assertEquals(Arrays.asList("Queued: 7"), logcat(Log.VERBOSE));

        final ConfigManager.ConfigStore store = context.getConfigManager().errorStore;
        final SharedPreferences prefs = context.getConfigManager().preferences;
        String session = String.valueOf(Constants.getSessionId());
        String error = "2E.?" + session + ":Upload failed: 10000...99999, -42";
        String warning = "2W.?" + session + ":Slow: -, true";
        assertEquals("the local-only warning is not kept", Long.valueOf(2L), onWorker(context, new Callable<Long>() {
            @Override
            public Long call() {
                return prefs.getLong(store.countKey, 0L);
            }
        }));
        assertNull("the window is still open", onWorker(context, new Callable<String>() {
            @Override
            public String call() {
                return logger.takeErrorSample();
            }
        }));

        String sample = onWorker(context, new Callable<String>() {
            @Override
            public String call() {
                long start = store.getTimestamp();
                prefs.edit().putLong(store.startKey, start - store.maxAge - 1000L).apply();
                return logger.takeErrorSample();
            }
        });
        assertTrue(sample, sample.matches("2:(" + error + "|" + warning + ")"));
        assertNull("the store starts a new window", onWorker(context, new Callable<String>() {
            @Override
            public String call() {
                return prefs.getString(store.valueKey, null);
            }
        }));

        try {
            logger.takeErrorSample();
            fail("the store is read on the worker thread only");
        } catch (IllegalStateException expected) {
        }
    }
}
