package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.melvalia.tube.video.app.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CsiTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AdSignalsTest.clearFlags();
    }

    private static List<String> adLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void exposureListenerLogsBeginAndEndOnceEachWhileLoggingIsOn() {
        AdExposureListener listener = new AdExposureListener(app, "unit-1");
        ShadowLog.setLoggable("Ads", Log.WARN);
        listener.onExposureChanged(new Intrinsic.ExposureEvent(true));
        assertTrue(adLog().isEmpty());

        ShadowLog.setLoggable("Ads", Log.INFO);
        listener.onExposureChanged(new Intrinsic.ExposureEvent(true));
        listener.onExposureChanged(new Intrinsic.ExposureEvent(true));
        listener.onExposureChanged(new Intrinsic.ExposureEvent(false));
        String suffix = " unit-1 (" + app.getPackageName() + ")";
        assertEquals(Arrays.asList("beginAdUnitExposure" + suffix, "endAdUnitExposure" + suffix), adLog());
    }

    private static AdEnvironment event(String... params) {
        AdEnvironment environment = new AdEnvironment();
        for (int i = 0; i < params.length; i += 2) {
            environment.recordParam(params[i], params[i + 1]);
        }
        environment.matches(environment.getRootNode(), "req");
        return environment;
    }

    private static CsiLogger logger(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "load");
        params.put("e", "7");
        return new CsiLogger(context, "app-1", "http://csi.example/csi", params);
    }

    @Test
    public void csiLoggerWritesEachEventWithMergedParametersToItsFile() throws Exception {
        AdSignalsTest.setFlag(AdConfigKeys.csiFileLogging, true);
        CsiLogger logger = logger(app);
        assertTrue(logger.enqueue(new AdEnvironment()));
        assertTrue(logger.enqueue(event("action", "click", "e", ",8,", "rt", "5")));

        File file = new File(Environment.getExternalStorageDirectory(), "sdk_csi_data.txt");
        long deadline = System.currentTimeMillis() + 5000;
        while (!file.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("http://csi.example/csi?action=load&e=7%2C8&rt=5&it=req.0"),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void csiLoggerPingsEachEventWithoutFileLogging() throws Exception {
        StubServer server = AppRun.server();
        logger(app).enqueue(event("rt", "5"));
        long deadline = System.currentTimeMillis() + 5000;
        while (!server.requestLog.contains("GET csi.example /csi") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(server.requestLog.contains("GET csi.example /csi"));
    }

    @Test
    public void mergeRulesReplaceKeepOrJoinWithCommas() {
        assertEquals("new", ParamMerger.REPLACE.merge("old", "new"));
        assertEquals("old", ParamMerger.KEEP_EXISTING.merge("old", "new"));
        assertEquals("new", ParamMerger.KEEP_EXISTING.merge(null, "new"));
        assertEquals("a,b", ParamMerger.JOIN_COMMAS.merge(",,a,", ",b,"));
        assertEquals("b", ParamMerger.JOIN_COMMAS.merge("", "b"));
        assertEquals("a", ParamMerger.JOIN_COMMAS.merge("a,", ",,"));
        assertFalse(CsiEventUtils.matches(null, new ParamNode(0, "x", null), "tick"));
        assertNull(CsiEventUtils.rootNode(null));
    }
}
