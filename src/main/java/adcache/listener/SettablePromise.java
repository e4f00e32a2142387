package adcache.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that is resolved or rejected once. Callbacks given to then() before that run, in order,
 * on the thread that settles it; later ones run at once.
 */
public class SettablePromise<T> {
    private final Object promiseLock = new Object();
    private final List<AdPromise.ResolveCallback> onResolved = new ArrayList<>();
    private final List<AdPromise.RejectCallback> onRejected = new ArrayList<>();
    // -1 = rejected, 0 = pending, 1 = resolved
    private int status;
    private T value;

    public void then(AdPromise.ResolveCallback resolveCallback, AdPromise.RejectCallback rejectCallback) {
        int settled;
        synchronized (this.promiseLock) {
            settled = this.status;
            if (settled == 0) {
                this.onResolved.add(resolveCallback);
                this.onRejected.add(rejectCallback);
            }
        }
        if (settled == 1) {
            resolveCallback.onValue(this.value);
        } else if (settled == -1) {
            rejectCallback.run();
        }
    }

    /** Does nothing once settled. */
    public void resolve(T value) {
        List<AdPromise.ResolveCallback> callbacks;
        synchronized (this.promiseLock) {
            if (this.status != 0) {
                return;
            }
            this.status = 1;
            this.value = value;
            callbacks = new ArrayList<>(this.onResolved);
            this.onResolved.clear();
            this.onRejected.clear();
        }
        for (AdPromise.ResolveCallback callback : callbacks) {
            callback.onValue(value);
        }
    }

    /** Does nothing once settled. */
    public void reject() {
        List<AdPromise.RejectCallback> callbacks;
        synchronized (this.promiseLock) {
            if (this.status != 0) {
                return;
            }
            this.status = -1;
            callbacks = new ArrayList<>(this.onRejected);
            this.onResolved.clear();
            this.onRejected.clear();
        }
        for (AdPromise.RejectCallback callback : callbacks) {
            callback.run();
        }
    }

    public int getStatus() {
        synchronized (this.promiseLock) {
            return this.status;
        }
    }
}
