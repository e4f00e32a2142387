/*
 * Implements the rewarded video ad base by forwarding each call to a single AdManager, which the
 * public constructor builds from the context, request, ad info, config and the shared
 * AdServiceProvider instance. Every forwarded call runs under one private lock, so listener
 * changes, load checks, pause, resume, show and destroy made through this controller never
 * interleave. The no-argument pause, resume and destroy call their wrapper forms with null. resume
 * with a non-null wrapper first passes the unwrapped context to each of the manager's sessions.
 */
package adcache.listener;

import android.content.Context;
import android.os.RemoteException;
import android.support.annotation.Keep;
import java.util.Iterator;

@Keep
public final class RewardedAdController extends RewardedVideoAdInterface.RewardedVideoAdBase {
    private final Context mContext;
    private final AdConfigParcel adConfig;
    private final AdManager adManager;
    /**
     * Private monitor, so only this class's methods can hold it while touching adManager.
     */
    private final Object lock = new Object();

    public RewardedAdController(Context context, AdRequestParcel request, AdInfoInterface adInfo, AdConfigParcel config) {
        this(context, config, new AdManager(context, request, AdServiceProvider.getInstance(), adInfo, config));
    }

    private RewardedAdController(Context context, AdConfigParcel config, AdManager manager) {
        this.mContext = context;
        this.adConfig = config;
        this.adManager = manager;
    }

    @Override
    public final void setRewardedVideoListener(RewardedVideoListener listener) {
        synchronized (this.lock) {
            this.adManager.setRewardedVideoListener(listener);
        }
    }

    @Override
    public final void setUserId(String userId) {
    }

    @Override
    public final void setAdLoadListener(AdLoadListener listener) {
        synchronized (this.lock) {
            this.adManager.setAdLoadListener(listener);
        }
    }

    @Override
    public final void destroy() {
        // Passes a null wrapper, so both destroy forms end in the same locked adManager.destroy
        // call.
        this.destroy((ObjectWrapper)null);
    }

    @Override
    public final boolean isLoaded() {
        synchronized (this.lock) {
            return this.adManager.isLoaded();
        }
    }

    @Override
    public final void pause(ObjectWrapper wrapper) {
        synchronized (this.lock) {
            this.adManager.pause();
        }
    }

    @Override
    public final void pause() {
        // Same locked adManager.pause call as the wrapper form.
        this.pause((ObjectWrapper)null);
    }

    @Override
    public final void resume(ObjectWrapper wrapper) {
        synchronized (this.lock) {
            // Hands the unwrapped context to every session before resuming; failures are ignored.
            try {
                // A null wrapper skips the context handoff. A failed cast of the unwrapped object
                // lands in the outer catch, so resume still runs.
                Context context = wrapper == null? null : (Context)ObjectWrapperUtil.unwrap(wrapper);
                if(context != null) {
                    // Reads the manager's sessions map directly while the lock is held.
                    Iterator<AdSession> iterator = this.adManager.sessions.values().iterator();

                    while(iterator.hasNext()) {
                        AdSession session = iterator.next();

                        try {
                            // Each session gets a fresh wrapper, and a RemoteException from one
                            // session is swallowed so the remaining sessions are still visited.
                            session.adapter.onContextChanged(ObjectWrapperUtil.wrap(context));
                        } catch (RemoteException e) {
                            ;
                        }
                    }
                }
            } catch (Exception e) {
                ;
            }

            // Runs whether or not the context handoff succeeded.
            this.adManager.resume();
        }
    }

    @Override
    public final void destroy(ObjectWrapper wrapper) {
        synchronized (this.lock) {
            this.adManager.destroy();
        }
    }

    @Override
    public final void resume() {
        // With a null wrapper only adManager.resume runs; no session receives a context.
        this.resume((ObjectWrapper)null);
    }

    @Override
    public final void show() {
        synchronized (this.lock) {
            this.adManager.show();
        }
    }
}
