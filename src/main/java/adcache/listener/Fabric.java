/*
 * Sets up a process-wide singleton that holds a set of Kit plug-ins, fills in default services,
 * and starts each kit's background initialization in dependency order. initialize builds the
 * instance once under a class lock. It flattens nested kit providers into a map keyed by runtime
 * class, creates the IdManager, hooks activity lifecycle callbacks, then calls initializeKits.
 * That method binds every kit before starting any task, makes each task wait on a shared
 * initializer task and on the kits its DependsOn names, and runs them on the shared executor. A
 * count-down callback sets the initialized flag and notifies the caller once every kit has
 * reported completion.
 */
package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public class Fabric {
    /**
     * Returned by getLogger until the singleton exists; it is built with the INFO level.
     */
    static final Logger defaultLogger = new DefaultLogger(Log.INFO);

    /**
     * Volatile so the double-checked lock in initialize publishes a fully constructed instance to
     * threads that read it without locking.
     */
    static volatile Fabric instance;

    final Logger logger;
    final boolean debug;

    private final Context context;
    /**
     * Keyed by each kit's exact runtime class, so lookups must use that class, not a supertype or
     * interface.
     */
    private final Map<Class<? extends Kit>, Kit> kits;
    public final ExecutorService executorService;
    private final Handler handler;
    private final InitializationCallback<Fabric> initializationCallback;
    private final InitializationCallback<?> kitInitializationCallback;
    private final IdManager idManager;

    /**
     * Becomes true only after every kit in the map has called onComplete on the shared kit
     * callback.
     */
    private AtomicBoolean initialized;

    public ActivityLifecycleManager lifecycleManager;
    /**
     * A weak reference does not keep the activity from being garbage collected, so get() may
     * return null.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Returns the logger of the initialized instance, or the default logger before initialization.
     */
    public static Logger getLogger() {
        return instance == null ? defaultLogger : instance.logger;
    }

    /**
     * Determines wither code is running in debuggable mode.
     */
    public static boolean isDebuggable() {
        return instance == null ? false : instance.debug;
    }

    /**
     * Initializes the singleton once and registers all given Kits.
     *
     * @param kits A list of uninitialized kits.
     */
    public static Fabric initialize(Context context, Kit... kits) {
        // The unlocked test skips the lock once setup is done, and the second test inside it stops
        // two racing callers from both building an instance. Later calls return the existing
        // instance and ignore their context and kits.
        if (instance == null) {
            synchronized (Fabric.class) {
                if (instance == null) {
                    Builder builder = new Builder(context);
                    if (builder.kits != null) {
                        throw new IllegalStateException("Kits already set.");
                    }
                    builder.kits = kits;
                    // Each unset builder field gets a default here: a new executor, a main-looper
                    // handler, a logger, the package name as app identifier, and the no-op
                    // callback.
                    if (builder.executorService == null) {
                        builder.executorService = ExecutorProvider.create();
                    }
                    if (builder.handler == null) {
                        builder.handler = new Handler(Looper.getMainLooper());
                    }
                    if (builder.logger == null) {
                        if (builder.debug) {
                            builder.logger = new DefaultLogger();
                        } else {
                            builder.logger = new DefaultLogger(Log.INFO);
                        }
                    }
                    if (builder.appIdentifier == null) {
                        builder.appIdentifier = builder.context.getPackageName();
                    }
                    if (builder.initializationCallback == null) {
                        builder.initializationCallback = InitializationCallback.NO_OP;
                    }

                    Map<Class<? extends Kit>, Kit> kitsMap;
                    // Only reached when kits was passed as an explicit null array; calling with no
                    // varargs gives an empty array instead.
                    if (builder.kits == null) {
                        kitsMap = new HashMap<>();
                    } else {
                        Collection<? extends Kit> kitList = Arrays.asList(builder.kits);
                        kitsMap = new HashMap<>(kitList.size());
                        addKits(kitsMap, kitList);
                    }

                    // Receives every kit after flattening, including kits contributed by a
                    // KitProvider.
                    final IdManager idManager = new IdManager(builder.context, builder.appIdentifier,
                                                              builder.appInstallIdentifier, kitsMap.values());

                    instance = new Fabric(builder.context, kitsMap, builder.executorService, builder.handler,
                                          builder.logger, builder.debug, builder.initializationCallback,
                                          idManager);

                    final Fabric fabric = instance;
                    // Built from the application context kept by the constructor. Each callback
                    // below records its activity, so activityRef follows whichever activity most
                    // recently started, resumed or paused.
                    fabric.lifecycleManager = new ActivityLifecycleManager(fabric.context);
                    fabric.lifecycleManager.registerCallbacks(new ActivityLifecycleManager.LifecycleCallbacks() {

                        @Override
                        public void onActivityResumed(final Activity activity) {
                            fabric.setCurrentActivity(activity);
                        }

                        @Override
                        public void onActivityStarted(final Activity activity) {
                            fabric.setCurrentActivity(activity);
                        }

                        @Override
                        public void onActivityPaused(final Activity activity) {
                            fabric.setCurrentActivity(activity);
                        }
                    });
                    instance.initializeKits(instance.context);
                }
            }
        }

        return instance;
    }

    /**
     * An interface entry in DependsOn matches every registered kit whose class implements it, and
     * may match none. A class entry must be a key of the map, or FabricException is thrown. Must
     * run before the kit's task is started.
     */
    private static void resolveDependencies(Map<Class<? extends Kit>, Kit> kits, Kit kit) {
        DependsOn dependsOn = kit.dependsOnAnnotation;
        if (dependsOn != null) {
            for (Class<?> dependency : dependsOn.value()) {
                if (dependency.isInterface()) {
                    for (Kit k : kits.values()) {
                        //noinspection SuspiciousMethodCalls
                        if (dependency.isAssignableFrom(k.getClass())) {
                            kit.initializationTask.addDependency(k.initializationTask);
                        }
                    }
                } else {
                    //Host Kit doesn't exist
                    if (kits.get(dependency) == null) {
                        throw new FabricException("Referenced Kit was null, does the kit exist?");
                    }

                    kit.initializationTask.addDependency(kits.get(dependency).initializationTask);
                }
            }
        }
    }

    /**
     * Depth first: a provider is stored itself, then its kits are added. A later kit of the same
     * class replaces the earlier one, e.g. [X1, P] where P provides X2 leaves X2 under key X.
     */
    private static void addKits(Map<Class<? extends Kit>, Kit> kits, Collection<? extends Kit> providedKits) {
        for (Kit kit : providedKits) {
            kits.put(kit.getClass(), kit);
            if (kit instanceof KitProvider) {
                addKits(kits, ((KitProvider) kit).getKits());
            }
        }
    }

    private Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, ExecutorProvider executorService,
                   Handler handler, Logger logger, boolean debug, InitializationCallback<Fabric> initializationCallback,
                   IdManager idManager) {
        // Only the application context is kept. The Activity check at the end therefore uses the
        // original parameter.
        this.context = context.getApplicationContext();
        this.kits = kits;
        this.executorService = executorService;
        this.handler = handler;
        this.logger = logger;
        this.debug = debug;
        this.initializationCallback = initializationCallback;
        this.initialized = new AtomicBoolean(false);
        this.kitInitializationCallback = new InitializationCallback() {

            // Counts one completion per kit in the map. The initializer is bound to NO_OP, so it
            // is not counted; with three kits, the third onComplete brings the count to zero.
            final CountDownLatch latch = new CountDownLatch(kits.size());

            @Override
            public void onComplete() {
                latch.countDown();

                if (latch.getCount() == 0) {
                    Fabric.this.initialized.set(true);
                    Fabric.this.initializationCallback.onComplete();
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are forwarded at once and do not count down, so the branch above still
                // needs an onComplete from every kit.
                Fabric.this.initializationCallback.onError(e);
            }
        };
        this.idManager = idManager;

        // A non-Activity context stores a weak reference holding null.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        setCurrentActivity(activity);
    }

    private void initializeKits(Context context) {
        // The APK path is read on the executor. The Future goes to KitInitializer without being
        // waited on here.
        String apkFileName = context.getPackageCodePath();
        ApkCodePathReader apkCodePathReader = new ApkCodePathReader(apkFileName);
        Future<Map<String, KitInfo>> kitInfos = executorService.submit(apkCodePathReader);
        Collection<Kit> providedKits = kits.values();
        KitInitializer initializer = new KitInitializer(kitInfos, providedKits);
        // Per Kit.compareTo, the sorted copy places each kit after the kits it depends on, and
        // places kits with DependsOn after those without.
        List<Kit> orderedKits = new ArrayList<>(providedKits);
        Collections.sort(orderedKits);
        // Gets the no-op callback, so the initializer's completion does not touch the per-kit
        // latch.
        initializer.initialize(context, this, InitializationCallback.NO_OP, idManager);
        // Every kit is bound before any task starts; startInitialization reads
        // fabric.executorService, which is set here.
        for (Kit kit : orderedKits) {
            kit.initialize(context, this, kitInitializationCallback, idManager);
        }
        // Started before the kits, whose tasks all wait on its task.
        initializer.startInitialization();

        StringBuilder info = null;
        if (getLogger().isLoggable(Log.DEBUG)) {
            info = new StringBuilder(
                    "Initializing io.fabric.sdk.android:fabric [Version: 1.3.14.143], with the following kits:\n");
        }
        for (Kit kit : orderedKits) {
            // Both the initializer dependency and the DependsOn dependencies are added before the
            // task is started on the next line.
            kit.initializationTask.addDependency(initializer.initializationTask);
            resolveDependencies(kits, kit);
            kit.startInitialization();

            if (info != null) {
                info.append(kit.getIdentifier()).append(" [Version: ").append(kit.getVersion()).append("]\n");
            }
        }

        if (info != null) {
            // The collected kit list is not written out.
            getLogger();
        }
    }

    /**
     * @return The current version of Fabric.
     */
    public static String getVersion() {
        return "1.3.14.143";
    }

    @SuppressWarnings("unchecked")
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        // Throws if called before initialize; returns null when no kit of exactly this class is
        // registered.
        if (instance == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return (T) instance.kits.get(kitClass);
    }

    public final Fabric setCurrentActivity(Activity activity) {
        // Replaces the reference on each call, and returns this so calls can be chained.
        activityRef = new WeakReference<>(activity);
        return this;
    }

    /**
     * Holds the settings initialize reads; initialize fills each null field with a default.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final class Builder {
        final Context context;
        Kit[] kits;
        ExecutorProvider executorService;
        Handler handler;
        Logger logger;
        boolean debug;
        String appIdentifier;
        String appInstallIdentifier;
        InitializationCallback<Fabric> initializationCallback;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }
    }
}
