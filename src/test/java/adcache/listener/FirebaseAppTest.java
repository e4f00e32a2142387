package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAppTest {

    /** FirebaseApp offers no named initializeApp; its private factory makes named apps. */
    private static FirebaseApp create(AppOptions options, String name) throws Exception {
        Method create = FirebaseApp.class.getDeclaredMethod("createInstance", Context.class, AppOptions.class, String.class);
        create.setAccessible(true);
        try {
            return (FirebaseApp) create.invoke(null, RuntimeEnvironment.getApplication(), options, name);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void defaultAppComesFromResourcesAndNamedAppsAreKeptApart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The component classes FirebaseAuth, FirebaseInstanceId and FirebaseCrash are absent: they are skipped.
        FirebaseApp firebase = FirebaseApp.initializeApp(app);
        assertEquals("1:000000000000:android:0000000000000000", firebase.getOptions().applicationId);
        assertEquals("000000000000", firebase.getOptions().gcmSenderId);
        assertEquals("funtube.example", firebase.getOptions().storageBucket);
        assertNull("no such string resource", firebase.getOptions().databaseUrl);
        assertSame(app, firebase.getApplicationContext());
        assertSame(firebase, FirebaseApp.getDefaultInstance());
        assertSame("initialising again keeps the default app", firebase, FirebaseApp.initializeApp(app));

        AppOptions other = new AppOptions("2:1:android:2", null, null, null, null, null);
        FirebaseApp second = create(other, " second ");
        assertNotEquals(firebase, second);
        assertSame(other, second.getOptions());
        assertTrue(second.toString().contains("name=second"));
        try {
            create(other, "second");
            fail("a name already in use must be refused");
        } catch (IllegalStateException expected) {
        }

        Field deleted = FirebaseApp.class.getDeclaredField("deleted");
        deleted.setAccessible(true);
        ((AtomicBoolean) deleted.get(second)).set(true);
        try {
            second.getOptions();
            fail("a deleted app must be refused");
        } catch (IllegalStateException expected) {
        }
    }
}
