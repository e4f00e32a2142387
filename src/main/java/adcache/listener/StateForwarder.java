/*
 * Queues each state callback as a PendingCall for later delivery to the CallbackSet's state
 * listener, like the other forwarders. Failure and close also call AdScheduler.reschedule at once,
 * on the receiving thread, rather than waiting for dispatch.
 */
package adcache.listener;

import android.os.RemoteException;

final class StateForwarder extends StateListener.Stub {

  final PendingCallbacks pending;

  StateForwarder(PendingCallbacks pending) {
    this.pending = pending;
  }

  @Override
  public final void onFailed(final int errorCode) throws RemoteException {
    // The error code is captured now and passed through unchanged when the queued call runs.
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.stateListener != null) {
          callbacks.stateListener.onFailed(errorCode);
        }
      }
    });
    // Runs right after queuing, so rescheduling does not depend on dispatch ever being called or
    // on a listener being set.
    AdScheduler.reschedule();
  }

  @Override
  public final void onLoaded() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.stateListener != null) {
          callbacks.stateListener.onLoaded();
        }
      }
    });
  }

  @Override
  public final void onOpened() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.stateListener != null) {
          callbacks.stateListener.onOpened();
        }
      }
    });
  }

  @Override
  public final void onLeft() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.stateListener != null) {
          callbacks.stateListener.onLeft();
        }
      }
    });
  }

  @Override
  public final void onClosed() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.stateListener != null) {
          callbacks.stateListener.onClosed();
        }
      }
    });
    // Same immediate reschedule as onFailed; loaded, opened and left events only queue.
    AdScheduler.reschedule();
  }
}
