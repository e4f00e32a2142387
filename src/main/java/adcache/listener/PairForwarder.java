/*
 * Defers each received key/value pair onto the PendingCallbacks queue; dispatch later delivers
 * both strings together to the pair listener, if one is set by then.
 */
package adcache.listener;

import android.os.RemoteException;

final class PairForwarder extends PairListener.Stub {

  final PendingCallbacks pending;

  PairForwarder(PendingCallbacks pending) {
    this.pending = pending;
  }

  @Override
  public final void onPair(final String key, final String value) throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.pairListener != null) {
          callbacks.pairListener.onPair(key, value);
        }
      }
    });
  }
}
