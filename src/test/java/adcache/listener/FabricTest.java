package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class FabricTest {
    static final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    static class Named extends Kit<Void> {
        final String id;
        final long work;

        Named(String id, long work) {
            this.id = id;
            this.work = work;
        }

        @Override
        public String getVersion() {
            return "1.0";
        }

        @Override
        public String getIdentifier() {
            return id;
        }

        @Override
        public Void doInBackground() {
            try {
                Thread.sleep(work);
            } catch (InterruptedException ignored) {
            }
            ran.add(id);
            return null;
        }
    }

    static class Core extends Named implements KitProvider {
        Core() {
            super("core", 300);
        }

        @Override
        public Collection<? extends Kit> getKits() {
            return Collections.singletonList(new Extra());
        }
    }

    static class Extra extends Named {
        Extra() {
            super("extra", 0);
        }
    }

    @DependsOn(Core.class)
    static class Feature extends Named {
        Feature() {
            super("feature", 0);
        }
    }

    @DependsOn(Extra.class)
    static class Orphan extends Named {
        Orphan() {
            super("orphan", 0);
        }
    }

    @After
    public void forget() {
        Fabric.instance = null;
        ran.clear();
    }

    @Test
    public void initializeRunsProvidedKitsInDependencyOrderAndGivesEachItsOwnFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Fabric fabric = Fabric.initialize(app, new Feature(), new Core());
        Field field = Fabric.class.getDeclaredField("initialized");
        field.setAccessible(true);
        AtomicBoolean initialized = (AtomicBoolean) field.get(fabric);
        for (int i = 0; i < 100 && !initialized.get(); i++) {
            Thread.sleep(50);
        }
        assertTrue("every kit reported completion", initialized.get());
        assertEquals(3, ran.size());
        assertTrue(ran.indexOf("core") < ran.indexOf("feature"));
        assertNotNull(Fabric.getKit(Extra.class));
        assertSame(fabric, Fabric.initialize(app));

        Context kitContext = Fabric.getKit(Feature.class).context;
        assertTrue(kitContext.getFilesDir().getPath().endsWith(".Fabric/feature"));
        kitContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        assertEquals("v", app.getSharedPreferences("feature:settings", Context.MODE_PRIVATE).getString("k", null));
    }

    @Test
    public void aKitDependingOnAnUnregisteredKitIsRefused() {
        try {
            Fabric.initialize(RuntimeEnvironment.getApplication(), new Orphan());
            fail();
        } catch (FabricException expected) {
            assertEquals("Referenced Kit was null, does the kit exist?", expected.getMessage());
        }
    }
}
