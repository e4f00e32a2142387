package adcache.listener;

import com.google.android.gms.common.api.Status;

import android.os.DeadObjectException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the API call type that a GoogleApi queues.
 */
public class BaseRequest {

    /**
     * A call run against a connected client; its result goes to the result callback and its
     * status listeners once set.
     */
    public abstract static class ApiMethod<R extends Result, A extends Api.AnyClient> extends PendingResult<R> {
        public final Object syncLock = new Object();
        public final List<PendingResult.StatusListener> statusListeners = new ArrayList<>();
        private R result;
        private ResultCallback<? super R> callback;

        /** Runs the call; it sets its result when done. */
        public abstract void run(A client) throws DeadObjectException;

        /** The result to report when the call fails with status. */
        protected abstract R createFailedResult(Status status);

        /** Called on the caller's thread before the call is queued. */
        public void prepare() {
        }

        public final boolean isReady() {
            synchronized (syncLock) {
                return result != null;
            }
        }

        public final void setFailedResult(Status status) {
            setResult(createFailedResult(status));
        }

        /** The first result stays; listeners and the callback hear of it once. */
        public final void setResult(R result) {
            List<PendingResult.StatusListener> listeners;
            ResultCallback<? super R> resultCallback;
            synchronized (syncLock) {
                if (this.result != null) {
                    return;
                }
                this.result = result;
                listeners = new ArrayList<>(statusListeners);
                statusListeners.clear();
                resultCallback = callback;
            }
            for (PendingResult.StatusListener listener : listeners) {
                listener.onComplete();
            }
            if (resultCallback != null) {
                resultCallback.onResult(result);
            }
        }

        @Override
        public final void setResultCallback(ResultCallback<? super R> callback) {
            R ready;
            synchronized (syncLock) {
                this.callback = callback;
                ready = result;
            }
            if (ready != null) {
                callback.onResult(ready);
            }
        }
    }
}
