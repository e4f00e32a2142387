/*
 * Queued API work run against a connected client's callbacks. ApiMethodTask runs its call on
 * callbacks.client, and attachClient records that call in the registry's pendingCalls until the
 * call completes. VoidCallTask runs doExecute and turns a RemoteException into a failed Status on
 * its TaskCompletionSource, which fail also uses. UnregisterTask is such a void task: it removes a
 * listener registration from the callbacks.
 */
package adcache.listener;

import android.os.Build;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

/**
 * A queued call to an API that is run against the callbacks of a connected client.
 */
public abstract class ApiTask {
    public ApiTask(int apiKind) {
        this.apiKind = apiKind;
    }

    /**
     * Executes the method associated with this task.
     *
     * @param callbacks The callbacks of the connected client.
     * @throws DeadObjectException if the remote object has died.
     */
    public abstract void execute(GoogleApiManager.ManagerCallbacks<?> callbacks) throws DeadObjectException;

    /**
     * Fails the associated API call.
     * @param status specifies the reason for the failure.
     */
    public abstract void fail(Status status);

    /**
     * ApiMethodTask stores the call in the registry with this flag as its value; VoidCallTask
     * records nothing.
     */
    public abstract void attachClient(PendingCallRegistry registry, boolean required);


    /**
     * The kind of API method this task is for.
     */
    public final int apiKind;

    public static final class ApiMethodTask<A extends BaseRequest.ApiMethod<? extends Result, Api.Client>> extends ApiTask {
        @Override
        public final void execute(GoogleApiManager.ManagerCallbacks<?> callbacks) throws DeadObjectException {
            this.apiCall.run(callbacks.client);
        }
        public ApiMethodTask(int apiKind, A apiCall) {
            super(apiKind);
            this.apiCall = apiCall;
        }

        @Override
        public final void attachClient(final PendingCallRegistry registry, boolean required) {
            final A call = this.apiCall;
            // The entry is added before the listener exists, and the listener removes exactly this
            // call object once it completes.
            registry.pendingCalls.put(call, required);
            PendingResult.StatusListener listener = new PendingResult.StatusListener() {
                @Override
                public void onComplete() {
                    registry.pendingCalls.remove(call);
                }
            };
            // Checking isReady and adding the listener are done under the call's syncLock as one
            // step. If the call is already ready, the listener runs at once and the entry just
            // added is removed again.
            synchronized (call.syncLock) {
                if (call.isReady()) {
                    listener.onComplete();
                } else {
                    call.statusListeners.add(listener);
                }
            }
        }

        protected final A apiCall;

        @Override
        public final void fail(Status status) {
            this.apiCall.setFailedResult(status);
        }

    }

    public static final class UnregisterTask extends ApiTask.VoidCallTask {
        public final ListenerHolder.ListenerKey<?> listenerKey;

        public UnregisterTask(ListenerHolder.ListenerKey<?> listenerKey, TaskCompletionSource<Void> completer) {
            super(completer);
            this.listenerKey = listenerKey;
        }

        @Override
        public final void doExecute(GoogleApiManager.ManagerCallbacks<?> callbacks) throws RemoteException {
            // A null result means no registration under this key; that case logs and fails the
            // completer with an internal error status.
            RegisteredListener registration = callbacks.listeners.remove(this.listenerKey);
            if (registration != null) {
                registration.notifier.holder.listener = null;
            } else {
                Log.wtf("UnregisterListenerTask", "Received call to unregister a listener without a matching registration call.", new Exception());
                this.completer.trySetException(new StatusException(Status.RESULT_INTERNAL_ERROR));
            }
        }
    }

    abstract static class VoidCallTask extends ApiTask {
        public VoidCallTask(TaskCompletionSource<Void> completer) {
            // Every void task passes the same apiKind, 4.
            super(4);
            this.completer = completer;
        }

        protected final TaskCompletionSource<Void> completer;
        @Override
        public final void execute(GoogleApiManager.ManagerCallbacks<?> callbacks) throws DeadObjectException {
            try {
                this.doExecute(callbacks);
            } catch (DeadObjectException e) {
                StringBuilder message = new StringBuilder();
                if (Build.VERSION.SDK_INT >= 15 && ((RemoteException) e) instanceof TransactionTooLargeException) {
                    message.append("TransactionTooLargeException: ");
                }
                message.append(e.getLocalizedMessage());
                this.fail(new Status(8, message.toString()));
                throw e;
            } catch (RemoteException e) {
                StringBuilder message = new StringBuilder();
                if (Build.VERSION.SDK_INT >= 15 && e instanceof TransactionTooLargeException) {
                    message.append("TransactionTooLargeException: ");
                }
                message.append(e.getLocalizedMessage());
                this.fail(new Status(8, message.toString()));
            }
        }

        protected abstract void doExecute(GoogleApiManager.ManagerCallbacks<?> callbacks) throws RemoteException;

        /**
         * Void tasks have no call object to track, so nothing goes into the registry.
         */
        @Override
        public void attachClient(PendingCallRegistry registry, boolean required) {
        }
        @Override
        public void fail(Status status) {
            // trySetException returns false without changing the task if it has already completed,
            // so a late failure is dropped.
            this.completer.trySetException(new StatusException(status));
        }
    }
}
