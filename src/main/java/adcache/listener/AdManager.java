package adcache.listener;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Loads and shows rewarded video ads through mediation adapters, one session per adapter class,
 * and passes the adapters' events to the app's listener on the main thread.
 */
public final class AdManager implements AdEventListener, MediationListener {
    /** How long one adapter may take to load. */
    static final long ADAPTER_TIMEOUT_MS = 10000;
    private static AdManager instance;

    final Map<String, AdSession> sessions = new HashMap<>();
    private final Context context;
    private volatile RewardedVideoListener listener;
    private volatile AdSession loadedSession;
    private volatile boolean paused;
    private int lastErrorCode;

    public AdManager(Context context, AdRequestParcel request, AdServiceProvider adSize, AdInfoInterface adInfo, AdConfigParcel config) {
        this.context = context;
        AdConfigKeys.init(context);
        synchronized (AdManager.class) {
            instance = this;
        }
    }

    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            return instance;
        }
    }

    /**
     * The session of the adapter class, created on first use; null when the class cannot be made.
     */
    public AdSession getSession(String adapterClassName) {
        synchronized (sessions) {
            AdSession session = sessions.get(adapterClassName);
            if (session == null) {
                try {
                    RewardedVideoAdapter adapter = (RewardedVideoAdapter) Class.forName(adapterClassName).newInstance();
                    session = new AdSession(adapter, this);
                    sessions.put(adapterClassName, session);
                } catch (ReflectiveOperationException | ClassCastException e) {
                    return null;
                }
            }
            return session;
        }
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Loads an ad for the request's ad unit: tries the unit's adapters in order until one loads.
     */
    public void setAdLoadListener(final AdLoadListener request) {
        loadedSession = null;
        BackgroundTasks.submit(new Callable<Object>() {
            @Override
            public Object call() {
                load(request.message, request.response);
                return null;
            }
        });
    }

    private void load(String adUnitId, AdResponse response) {
        MediationConfig config = AdGlobals.getMediation().getConfig().mediationAdapters.get(adUnitId);
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.adSlot = response;
        requestConfig.adUnitId = adUnitId;
        AdRequest2.Params params = new AdRequest2.Params(requestConfig, new AdRequestData(), config, null, -2, 0, 0, null);
        // 3: no adapter had an ad.
        lastErrorCode = 3;
        if (config != null && config.adapterInfos != null) {
            for (MediationAdapterInfo adapterInfo : config.adapterInfos) {
                for (String adapterName : adapterInfo.placements) {
                    AdSession session = getSession(adapterName);
                    if (session == null) {
                        continue;
                    }
                    new MediationLoader(context, adapterName, adUnitId, adapterInfo, params, session, this, ADAPTER_TIMEOUT_MS).load();
                    if (loadedSession != null) {
                        return;
                    }
                }
            }
        }
        final int errorCode = lastErrorCode;
        notifyListener(new ListenerCall() {
            @Override
            public void call(RewardedVideoListener listener) throws RemoteException {
                listener.onAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    public void onAdapterLoaded(String adapterName) {
        loadedSession = getSession(adapterName);
        notifyListener(new ListenerCall() {
            @Override
            public void call(RewardedVideoListener listener) throws RemoteException {
                listener.onAdLoaded();
            }
        });
    }

    @Override
    public void onAdapterFailed(int errorCode) {
        lastErrorCode = errorCode;
    }

    public boolean isLoaded() {
        return loadedSession != null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        listener = null;
        loadedSession = null;
        synchronized (sessions) {
            sessions.clear();
        }
    }

    /**
     * Shows the loaded ad, unless the app is paused.
     */
    public void show() {
        AdSession session = loadedSession;
        if (session == null || paused) {
            return;
        }
        try {
            session.adapter.showVideo();
        } catch (RemoteException e) {
            AdGlobals.crashReporter().report(e, "AdManager.show");
        }
    }

    @Override
    public void onRewarded(final RewardItem item) {
        notifyListener(new ListenerCall() {
            @Override
            public void call(RewardedVideoListener listener) throws RemoteException {
                listener.onRewarded(item);
            }
        });
    }

    @Override
    public void onAdOpened() {
        notifyListener(new ListenerCall() {
            @Override
            public void call(RewardedVideoListener listener) throws RemoteException {
                listener.onAdOpened();
            }
        });
    }

    @Override
    public void onAdClosed() {
        notifyListener(new ListenerCall() {
            @Override
            public void call(RewardedVideoListener listener) throws RemoteException {
                listener.onAdClosed();
            }
        });
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
    }

    private void notifyListener(final ListenerCall call) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener current = listener;
                if (current == null) {
                    return;
                }
                try {
                    call.call(current);
                } catch (RemoteException e) {
                    AdGlobals.crashReporter().report(e, "AdManager.notifyListener");
                }
            }
        });
    }

    private interface ListenerCall {
        void call(RewardedVideoListener listener) throws RemoteException;
    }
}
