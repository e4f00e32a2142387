package adcache.listener;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.TraceCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the context and options shared by the Firebase components of one named app.
 */
public class FirebaseApp {
    // Components that may be initialized while the storage is device protected.
    private static final List<String> optionalClasses =  Arrays.asList();

    // The fully qualified name of the {@code FirebaseCrash} class.
    // The {@code FirebaseCrash} class is initialized with the {@link FirebaseApp}.
    private static final List<String> crashClasses =  Collections.singletonList("com.google.firebase.crash.FirebaseCrash");

    /**
     * Initialized only for the default app, and with the application Context rather than the
     * FirebaseApp.
     */
    private static final List<String> measurementClasses =  Arrays.asList(
            "com.google.android.gms.measurement.AppMeasurement");

    /**
     * A map of (name, FirebaseApp) instances.
     */
    static final Map<String, FirebaseApp> instances = new ArrayMap<>();
    /**
     * Empty, so a missing component class is never fatal; adding a name here makes its absence
     * throw.
     */
    private static final Set<String> requiredClasses = Collections.emptySet();

    private static final List<String> authClasses =  Arrays.asList("com.google.firebase.auth.FirebaseAuth",
            "com.google.firebase.iid.FirebaseInstanceId" );

    /**
     * Guards instances and app creation. initializeApp holds it through createInstance, and
     * onReceive holds it while reinitializing components.
     */
    private static final Object instancesLock = new Object();
    private final Context appContext;

    private final String mName;

    private final AppOptions options;

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /** Indicates whether the app is already deleted. */
    private final AtomicBoolean deleted = new AtomicBoolean();

    private final List<Object> pendingEvents = new CopyOnWriteArrayList<>();
    private final List<Object> registeredListeners = new CopyOnWriteArrayList<>();
    private final List<Object> pendingListeners = new CopyOnWriteArrayList<>();

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    /**
     * Returns the default app instance; throws if the default app does not yet exist.
     */
    public static FirebaseApp getDefaultInstance() {
        synchronized (instancesLock) {
            final FirebaseApp firebaseApp = instances.get(DEFAULT_APP_NAME);
            if (firebaseApp == null) {
                String processName = String.valueOf(Application.getProcessName());
                // 116 is only a capacity hint for the builder, which grows past it if needed.
                throw new IllegalStateException(
                        new StringBuilder(String.valueOf(processName).length() + 116).append("Default FirebaseApp is not initialized in this process ").append(processName).append(". Make sure to call FirebaseApp.initializeApp(Context) first.").toString());
            }
            return firebaseApp;
        }
    }

    public static void refreshInstances() {
        synchronized (instancesLock) {
            // Loops over a copy of the values, so changes to instances during dispatch don't
            // disturb the loop.
            for (FirebaseApp firebaseApp : new ArrayList<>(instances.values())) {
                if (firebaseApp.initialized.get()) {
                    firebaseApp.dispatchEvents();
                }
            }
        }
    }


    /**
     * Fails the state check if the app has been deleted.
     *
     */
    private void checkNotDeleted() {
        Preconditions.checkState(!deleted.get(), "FirebaseApp was deleted");
    }

    private FirebaseApp(final Context context, String name, AppOptions options) {
        this.appContext = Preconditions.checkNotNull(context);
        this.mName = Preconditions.checkNotEmpty(name);
        this.options = Preconditions.checkNotNull(options);
    }

    /**
     * Returns true if this is the default app.
     *
     */
    private boolean isDefaultApp() {
        return FirebaseApp.DEFAULT_APP_NAME.equals(getName());
    }

    /**
     * Walks the registered listeners; nothing is dispatched to them yet.
     *
     */
    private void dispatchEvents() {
        for (Object obj : registeredListeners) {
        }
    }

    /**
     * Creates and registers a named instance, then initializes its components.
     *
     * @param context The application {@link Context}.
     * @param options A non-null {@link AppOptions} object as the parsed product of config file.
     * @param name The application name.
     */
    private static FirebaseApp createInstance(Context context, AppOptions options, String name) {

        TraceCompat.beginSection("FirebaseApp");
        // Only when the application context is an Application. Each change in background state
        // then refreshes every initialized app.
        if (context.getApplicationContext() instanceof Application) {
            BackgroundDetector.initialize((Application) context.getApplicationContext());
            BackgroundDetector.getInstance().addListener(new BackgroundDetector.BackgroundStateChangeListener() {
                @Override
                final public void onBackgroundStateChanged(boolean background) {
                    FirebaseApp.refreshInstances();
                }
            });
        }
        // The name is trimmed before the lookup and storage, so " x " and "x" count as the same
        // app.
        name = name.trim();
        // The application context is stored whenever one exists, so the app never keeps the
        // caller's own context then.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        FirebaseApp firebaseApp;
        synchronized (instancesLock) {
            // The name must still be free; a duplicate name fails the state
            // check.
            boolean nameFree = !instances.containsKey(name);

            Preconditions.checkState(nameFree, "FirebaseApp name " + name + " already exists!");
            Preconditions.checkNotNull(context, "Application context cannot be null.");

            firebaseApp = new FirebaseApp(context, name, options);
            instances.put(name, firebaseApp);
        }
        TraceCompat.endSection();


        // Auth classes are initialized for every app; crash and measurement classes only for the
        // default app.
        firebaseApp.initializeComponents(FirebaseApp.class, firebaseApp, authClasses);
        boolean isDefaultApp = firebaseApp.isDefaultApp();

        if (isDefaultApp) {
            firebaseApp.initializeComponents(FirebaseApp.class, firebaseApp, crashClasses);
            firebaseApp.initializeComponents(Context.class, firebaseApp.getApplicationContext(), measurementClasses);
        }

        return firebaseApp;
    }

    /**
     * Calls the public static getInstance(cls) of each named class with instance. An unlinked
     * class is skipped, a missing getInstance throws, and a failure inside getInstance is logged.
     */
    private <T> void initializeComponents(Class<T> cls, T instance, Iterable<String> iterable){
        boolean initializeDirectBoot;

        initializeDirectBoot = ContextCompat.isDeviceProtectedStorage(appContext);
        if (initializeDirectBoot) {
            // Retry the skipped components once the user unlocks the device.
            if (UserUnlockedReceiver.pendingInstance.get() == null) {
                UserUnlockedReceiver userUnlockedReceiver = new UserUnlockedReceiver(appContext);
                // compareAndSet lets only one thread register the USER_UNLOCKED receiver.
                // pendingInstance is never reset, so at most one receiver is registered per
                // process.
                if (UserUnlockedReceiver.pendingInstance.compareAndSet(null, userUnlockedReceiver)) {
                    appContext.registerReceiver(userUnlockedReceiver, new IntentFilter("android.intent.action.USER_UNLOCKED"));
                }
            }
        }

        for (String className : iterable) {
            try {
                // In device-protected storage only classes in optionalClasses run. That list is
                // empty, so all are skipped until the user unlocks.
                if (!(initializeDirectBoot && !optionalClasses.contains(className))) {
                    Class<?> componentClass = Class.forName(className);
                    Method declaredMethod = componentClass.getMethod("getInstance", new Class[]{cls});
                    int modifiers = declaredMethod.getModifiers();
                    // A getInstance that is not static is skipped without error.
                    if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
                        declaredMethod.invoke(null, new Object[]{instance});
                    }
                }
            } catch (ClassNotFoundException e) {
                if (requiredClasses.contains(className)) {
                    throw new IllegalStateException(new StringBuilder(String.valueOf(className).concat(" is missing, but is required. Check if it has been removed by Proguard.")).toString());
                } else {
                    // A missing class that is not required is skipped without logging.
                    String.valueOf(className).concat(" is not linked. Skipping initialization.");
                }
            } catch (NoSuchMethodException e) {
                // Unlike a missing class, a class present without getInstance is always fatal.
                throw new IllegalStateException(new StringBuilder(String.valueOf(className).concat("#getInstance has been removed by Proguard. Add keep rule to prevent it.")).toString());
            } catch (InvocationTargetException e) {
                Log.wtf("FirebaseApp", "Firebase API initialization failure.", e);
            } catch (IllegalAccessException illegalAccessException) {
                String tag = "FirebaseApp";
                String prefix = "Failed to initialize ";
                String failedName = String.valueOf(className);
                Log.wtf(tag, failedName.length() != 0 ? prefix.concat(failedName) : new String(prefix), illegalAccessException);
            }
        }

    }

    /**
     * Initializes the default {@link FirebaseApp} instance with settings obtained from resources.
     *
     * <p>Note: if the default {@link FirebaseApp} already exists, the settings are ignored and this
     * method returns the existing default instance.
     *
     * @param context The application context.
     * @return the initialized default application or {@code null} if the default application cannot
     *     be initialized.
     */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (instancesLock) {
            // An existing default app is returned as is; the resources are not read again.
            if (instances.containsKey(DEFAULT_APP_NAME)) {
                return getDefaultInstance();
            }

            ResourceReader resources = new ResourceReader(context);
            String googleAppId = resources.getString("google_app_id");
            // A missing or empty google_app_id gives no options, and then no app is created and
            // null is returned.
            final AppOptions appOptions = TextUtils.isEmpty(googleAppId)?null:new AppOptions(googleAppId,
                    resources.getString("google_api_key"),
                            resources.getString("firebase_database_url"),
                                    resources.getString("ga_trackingId"),
                                            resources.getString("gcm_defaultSenderId"),
                                                    resources.getString("google_storage_bucket"));


            if (appOptions == null) {
                return null;
            }
            return createInstance(context, appOptions, DEFAULT_APP_NAME);
        }

    }

    /**
     * Returns the name of the current {@link FirebaseApp} instance.
     *
     * @return the name of the {@link FirebaseApp} instance.
     */
    private String getName() {
        checkNotDeleted();
        return mName;
    }


    /**
     * Returns the options for this {@link FirebaseApp}.
     *
     */
    public final AppOptions getOptions() {
        checkNotDeleted();
        return options;
    }

    /**
     * Compares this app with another based on the app name.
     *
     * @param o {@link FirebaseApp} to compare with.
     * @return true if the names of these two apps are equal
     */
    @Override
    public boolean equals(Object o) {
        // Equality and hashCode go by name only. getName on the other app runs its deleted check.
        return !(o instanceof FirebaseApp) ? false : mName.equals(((FirebaseApp) o).getName());
    }

    /**
     * Returns the application context for this {@link FirebaseApp}.
     *
     * @return application's context, for the context used to create the apps it is the
     *     ApplicationContext of the supplied context.
     */
    public final Context getApplicationContext() {
        checkNotDeleted();
        return appContext;
    }

    /**
     * Return a hash code value for this {@link FirebaseApp}.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    /**
     * Returns a string representing this {@link FirebaseApp}.
     *
     * @return a string representing this object.
     */
    @Override
    public String toString() {
        return "FirebaseApp{name=" + mName + ", options=" + options + "}";
    }

    /**
     * USER_UNLOCKED and device-protected storage exist only from API 24.
     */
    @TargetApi(24)
    static final class UserUnlockedReceiver extends BroadcastReceiver {
        private static AtomicReference<UserUnlockedReceiver> pendingInstance = new AtomicReference<>();
        private final Context appContext;

        private UserUnlockedReceiver(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // On unlock, reruns the same component initialization as createInstance for every
            // registered app, then unregisters itself.
            synchronized (instancesLock) {
                for (FirebaseApp firebaseApp : instances.values()) {
                    firebaseApp.initializeComponents(FirebaseApp.class, firebaseApp, authClasses);
                    if (firebaseApp.isDefaultApp()) {
                        firebaseApp.initializeComponents(FirebaseApp.class, firebaseApp, crashClasses);
                        firebaseApp.initializeComponents(Context.class, firebaseApp.appContext, measurementClasses);
                    }
                }
            }
            appContext.unregisterReceiver(this);
        }
    }
}
