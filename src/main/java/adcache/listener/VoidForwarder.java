/*
 * Defers each argument-less event onto the PendingCallbacks queue; dispatch later fires it on the
 * void listener, or drops it if that field is then null.
 */
package adcache.listener;

import android.os.RemoteException;

final class VoidForwarder extends VoidListener.Stub {

  final PendingCallbacks pending;

  VoidForwarder(PendingCallbacks pending) {
    this.pending = pending;
  }

  @Override
  public final void onEvent() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.voidListener != null) {
          callbacks.voidListener.onEvent();
        }
      }
    });
  }
}
