/*
 * Defers each received content item onto the shared PendingCallbacks queue; dispatch later passes
 * it to the CallbackSet's content listener on the main handler.
 */
package adcache.listener;

import android.os.RemoteException;

final class ContentForwarder extends ContentListener.Stub {

  final PendingCallbacks pending;

  ContentForwarder(PendingCallbacks pending) {
    this.pending = pending;
  }

  @Override
  public final void onContent(final ContentData data) throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        // Read at delivery; if null, the item is dropped.
        if (callbacks.contentListener != null) {
          callbacks.contentListener.onContent(data);
        }
      }
    });
  }
}
