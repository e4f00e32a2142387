/*
 * Runs one mediation adapter load and blocks the calling thread until the load ends or times out.
 * load posts work to the main handler: an initialized adapter loads at once, and otherwise it
 * initializes first and the success comes back through onLoaded, which then loads. Adapter
 * outcomes reach onAdapterLoaded or onAdapterFailed through the session's forwarder, and these set
 * status under lock and wake the waiting thread. load then records a MediationResult, detaches
 * itself from the forwarder and reports success or the error code to the outer listener.
 */
package adcache.listener;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.Keep;

@Keep
public final class MediationLoader extends BaseLoader implements MediationCallback, MediationListener {
    /**
     * 0 while pending, 1 after a load succeeded, 2 after a failure; guarded by lock.
     */
    private int status = 0;
    final Context mContext;
    final String adapterName;
    final String adUnitId;
    final MediationAdapterInfo adapterInfo;
    private final AdRequest2.Params requestParams;
    private final AdSession adSession;
    private final Object lock;
    private final MediationListener listener;
    private final long timeoutMillis;
    /**
     * Reported on failure; replaced by the adapter's code, or by 4 on timeout and 5 on interrupt
     * in waitForResult.
     */
    private int errorCode = 3;
    private MediationResult result;

    public MediationLoader(Context context, String adapterName, String adUnitId, MediationAdapterInfo adapterInfo, AdRequest2.Params requestParams, AdSession session, MediationListener listener, long timeout) {
        this.mContext = context;
        this.adapterName = adapterName;
        this.adUnitId = adUnitId;
        this.adapterInfo = adapterInfo;
        this.requestParams = requestParams;
        this.adSession = session;
        this.lock = new Object();
        this.listener = listener;
        this.timeoutMillis = timeout;
    }

    private boolean waitForResult(long startTime) {
        // The remaining budget: with a 5000 ms timeout and 1200 ms already elapsed, it waits at
        // most 3800 ms.
        long delta = this.timeoutMillis - (AdGlobals.getClock().elapsedRealtime() - startTime);
        if (delta <= 0L) {
            this.errorCode = 4;
            return false;
        } else {
            try {
                // The caller holds lock; wait releases it so the callbacks can set status, and it
                // may return early, which the load loop handles by rechecking status.
                this.lock.wait(delta);
                return true;
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers up the stack still see it.
                Thread.currentThread().interrupt();
                this.errorCode = 5;
                return false;
            }
        }
    }

    final void loadAdapter(AdResponse adResponse, RewardedVideoAdapter adapter) {
        // Registered only now, so the forwarder drops load outcomes reported before this point.
        this.adSession.callbacks.mediationListener = this;

        try {
            // One adapter, chosen by its exact class name, also receives the extras held in
            // adapterInfo.
            if ("com.google.ads.mediation.admob.AdMobAdapter".equals(this.adapterName)) {
                adapter.loadAd(adResponse, this.adUnitId, this.adapterInfo.adMobExtras);
            } else {
                adapter.loadAd(adResponse, this.adUnitId);
            }
        } catch (RemoteException e) {
            // A failed remote call counts as an adapter failure with code 0, which wakes the
            // waiting load.
            this.onAdapterFailed(0);
        }

    }

    @Override
    public final void onAdapterLoaded(String adapterName) {
        synchronized (this.lock) {
            this.status = 1;
            this.lock.notify();
        }
    }

    @Override
    public final void onAdapterFailed(int errorCode) {
        synchronized (this.lock) {
            this.status = 2;
            this.errorCode = errorCode;
            this.lock.notify();
        }
    }

    @Override
    public final void load() {
        // Without a session, forwarder or adapter, nothing is loaded and no listener is called.
        if (this.adSession != null && this.adSession.callbacks != null && this.adSession.adapter != null) {
            AdEventForwarder callbacks = this.adSession.callbacks;
            callbacks.mediationListener = null;
            callbacks.mediationCallback = this;
            AdResponse response = this.requestParams.requestConfig.adSlot;
            RewardedVideoAdapter adapter = this.adSession.adapter;

            try {
                // isInitialized is a remote call; if it throws, the catch below marks the load
                // failed and the wait loop ends at once.
                if (adapter.isInitialized()) {
                    ThreadUtils.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            MediationLoader.this.loadAdapter(response, adapter);
                        }
                    });
                } else {
                    ThreadUtils.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // The forwarder is passed as the init listener, so success comes
                                // back through onLoaded and failure through onFailed.
                                adapter.initialize(ObjectWrapperUtil.wrap(MediationLoader.this.mContext), response, (String) null, callbacks, MediationLoader.this.adUnitId);
                            } catch (RemoteException e) {
                                String name = String.valueOf(MediationLoader.this.adapterName);
                                if (name.length() != 0) {
                                    "Fail to initialize adapter ".concat(name);
                                } else {
                                    new String("Fail to initialize adapter ");
                                }

                                MediationLoader.this.onAdapterFailed(0);
                            }

                        }
                    });
                }
            } catch (RemoteException e) {
                this.onAdapterFailed(0);
            }

            long startTime = AdGlobals.getClock().elapsedRealtime();

            while (true) {
                synchronized (this.lock) {
                    // A success is recorded with error code 6, a failure with the adapter's code.
                    if (this.status != 0) {
                        MediationResult.Builder builder = new MediationResult.Builder();
                        builder.latencyMillis = AdGlobals.getClock().elapsedRealtime() - startTime;
                        builder.errorCode = 1 == this.status ? 6 : this.errorCode;
                        builder.adapterName = this.adapterName;
                        builder.label = this.adapterInfo.label;
                        this.result = builder.build();
                    } else {
                        // true means the wait returned by notify or an early wakeup, so status is
                        // checked again; false means the budget ran out or the thread was
                        // interrupted.
                        if (this.waitForResult(startTime)) {
                            continue;
                        }

                        MediationResult.Builder builder = new MediationResult.Builder();
                        builder.errorCode = this.errorCode;
                        builder.latencyMillis = AdGlobals.getClock().elapsedRealtime() - startTime;
                        builder.adapterName = this.adapterName;
                        builder.label = this.adapterInfo.label;
                        this.result = builder.build();
                    }
                }
                // Detaching both targets makes the forwarder drop late adapter callbacks once the
                // result is fixed.
                callbacks.mediationListener = null;
                callbacks.mediationCallback = null;
                if (this.status == 1) {
                    this.listener.onAdapterLoaded(this.adapterName);
                } else {
                    this.listener.onAdapterFailed(this.errorCode);
                }
                return;
            }
        }
    }

    @Override
    public final void onStop() {
    }

    /**
     * Null until load has finished.
     */
    public final MediationResult getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    @Override
    public final void onLoaded() {
        // Initialization succeeded, so the ad load itself can begin.
        this.loadAdapter(this.requestParams.requestConfig.adSlot, this.adSession.adapter);
    }

    @Override
    public final void onFailed() {
        this.onAdapterFailed(0);
    }
}
