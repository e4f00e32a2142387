/*
 * A process-wide singleton that takes ad SDK calls through the stub it extends and forwards them
 * to global ad components, using the application context and the settings object it keeps. Mute
 * and volume values are held under stateLock and can be read back at any time. initializeAdapters
 * may build a follow-up task and pass it to the app initializer. That task prepares the globals
 * and then posts rewarded-video adapter initialization to the UI thread, grouping adapter names by
 * ad unit id.
 */
package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public final class MobileAdsService extends MobileAdsManager.MobileAdsStub {
  /**
   * Created by the first initializeInstance call; getInstance returns null until then.
   */
  private static MobileAdsService instance;
  private static final Object instanceLock = new Object();

  private final Context mContext;

  private final Object stateLock = new Object();
  private boolean initialized;
  private boolean appMuted;
  /**
   * A value of -1 means no volume has been set, because hasAppVolume only accepts values at or
   * above zero.
   */
  private float appVolume = -1.0f;
  private AdSizeConfig appSettings;

  private MobileAdsService(Context context, AdSizeConfig appSettings) {
    mContext = context;
    this.appSettings = appSettings;
    initialized = false;
  }

  /**
   * Only the first call builds the instance, and later calls return it while ignoring their
   * arguments. The application context is stored instead of the given one, so the singleton does
   * not hold a shorter-lived context.
   */
  public static MobileAdsService initializeInstance(Context context, AdSizeConfig appSettings) {
    synchronized (instanceLock) {
      if (instance == null) {
        instance = new MobileAdsService(context.getApplicationContext(), appSettings);
      }
      return instance;
    }
  }

  public static MobileAdsService getInstance() {
    synchronized (instanceLock) {
      return instance;
    }
  }

  @Override
  public final void showAdInspector(ObjectWrapper context, String appId) {
    // If the wrapper is null or unwraps to null, there is nothing to show the dialog on.
    Context contextObject = context != null ? (Context) ObjectWrapperUtil.unwrap(context) : null;
    if (contextObject == null) {
      return;
    }

    AdInspectorDialog dialog = new AdInspectorDialog(contextObject);
    dialog.url = appId;
    // This line requires appSettings to be non-null.
    dialog.settings = appSettings.adInspectorSettings;
    dialog.showDialog();
  }

  @Override
  public final void initializeAdapters(String appId, ObjectWrapper initializer) {
    // A null or empty app id skips initialization entirely.
    if (TextUtils.isEmpty(appId)) {
      return;
    }
    AdConfigKeys.init(mContext);
    // Initialization goes ahead if either flag is set, and the mediation branch below also forces
    // it to true.
    boolean shouldInitialize = AdGlobals.getFlags().get(AdConfigKeys.adsEnabled);
    shouldInitialize |= AdGlobals.getFlags().get(AdConfigKeys.mediationEnabled);

    // This stays null when mediation is off, so the initializer gets no follow-up task.
    Runnable initializeTask = null;
    if (AdGlobals.getFlags().get(AdConfigKeys.mediationEnabled)) {
      final Runnable initTask = (Runnable) ObjectWrapperUtil.unwrap(initializer);
      initializeTask = new Runnable() {

        @Override
        public void run() {
          // The mediation work is posted to the UI thread after AdGlobals.prepare() and asserts
          // it runs there.
          final Runnable initTaskInUIThread = new Runnable() {
            @Override
            public void run() {
              final Context appContext = mContext;
              final Runnable mRunnable = initTask;
              Preconditions.checkMainThread("Adapters must be initialized on the main thread.");
              Map<String, MediationConfig> adapters =
                  AdGlobals.getMediation().getConfig().mediationAdapters;

              // With no adapter config, the method returns before the caller's runnable runs.
              if (adapters == null || adapters.isEmpty()) {
                return;
              }

              // The caller's runnable runs first, and if it throws, no adapter is initialized.
              if (mRunnable != null) {
                try {
                  mRunnable.run();
                } catch (Throwable e) {
                  return;
                }
              }

              AdManager adManager = AdManager.getInstance();
              if (adManager == null) {
                return;
              }
              Collection<MediationConfig> configs = adapters.values();
              // Collect the adapters into a map keyed by ad unit id.
              Map<String, List<String>> adapterMap = new HashMap<>();
              ObjectWrapper contextWrapped = ObjectWrapperUtil.wrap(appContext);

              // For example, adapter A with placements [u1, u2] and adapter B with [u1] give u1 ->
              // [A, B] and u2 -> [A]. A null adapter name still creates an empty list for its
              // placements.
              for (MediationConfig config : configs) {
                for (MediationAdapterInfo adapterInfo : config.adapterInfos) {
                  String adapterId = adapterInfo.name;
                  for (String adUnitId : adapterInfo.placements) {
                    if (!adapterMap.containsKey(adUnitId)) {
                      adapterMap.put(adUnitId, new ArrayList<String>());
                    }
                    if (adapterId != null) {
                      adapterMap.get(adUnitId).add(adapterId);
                    }
                  }
                }
              }

              for (Map.Entry<String, List<String>> entry : adapterMap.entrySet()) {
                String adUnitId = entry.getKey();
                try {
                  AdSession session = adManager.getSession(adUnitId);
                  if (session == null) {
                    continue;
                  }
                  RewardedVideoAdapter adapter = session.adapter;
                  // Adapters that are already initialized, or that report they cannot be, are
                  // skipped, so a second pass does not initialize them again.
                  if (adapter.isInitialized() || !adapter.canInitialize()) {
                    continue;
                  }
                  adapter.initialize(contextWrapped, session.callbacks, entry.getValue());
                  // Log messages are built but never emitted.
                  String adapterName = String.valueOf(adUnitId);
                  if (adapterName.length() != 0) {
                    "Initialized rewarded video mediation adapter ".concat(adapterName);
                  } else {
                    new String("Initialized rewarded video mediation adapter ");
                  }
                } catch (Throwable th) {
                  // A failure for one ad unit is caught here, so the remaining entries are still
                  // processed.
                  new StringBuilder(String.valueOf(adUnitId).length() + 56)
                      .append("Failed to initialize rewarded video mediation adapter \"")
                      .append(adUnitId).append("\"");
                }
              }
            }
          };
          // Preparation runs on the calling thread before the adapter work is queued.
          AdGlobals.prepare();
          ThreadUtils.runOnUiThread(initTaskInUIThread);
        }
      };
      shouldInitialize = true;
    }

    if (!shouldInitialize) {
      return;
    }
    AdGlobals.getAppInitializer().initialize(mContext, appSettings, appId, initializeTask);
  }

  @Override
  public final void openAd(String appId) {
    AdConfigKeys.init(mContext);
    // Unlike initializeAdapters, this path needs adsEnabled and passes no follow-up task.
    if (TextUtils.isEmpty(appId) || !AdGlobals.getFlags().get(AdConfigKeys.adsEnabled)) {
      return;
    }
    AdGlobals.getAppInitializer().initialize(mContext, appSettings, appId, null);
  }

  @Override
  public final void setAppMuted(boolean muted) {
    synchronized (stateLock) {
      appMuted = muted;
    }
  }

  @Override
  public final void initialize() {
    // The flag is set before the work below runs, so each instance initializes once, even if that
    // work later fails.
    synchronized (instanceLock) {
      if (initialized) {
        return;
      }
      initialized = true;
    }

    AdConfigKeys.init(mContext);
    AdGlobals.getMediation().initialize(mContext, appSettings);
    AdGlobals.getBootstrap().start(mContext);
  }

  public final float getAppVolume() {
    synchronized (stateLock) {
      return appVolume;
    }
  }

  public final boolean hasAppVolume() {
    synchronized (stateLock) {
      return appVolume >= 0.0f;
    }
  }

  public final boolean isAppMuted() {
    synchronized (stateLock) {
      return appMuted;
    }
  }

  @Override
  public final void setAppVolume(float volume) {
    // Any value is stored as given, and a negative one makes hasAppVolume report unset again.
    synchronized (stateLock) {
      appVolume = volume;
    }
  }
}
