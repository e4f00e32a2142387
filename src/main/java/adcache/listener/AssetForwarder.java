/*
 * Defers each received asset onto the shared PendingCallbacks queue, to be handed out later when
 * dispatch runs with a CallbackSet.
 */
package adcache.listener;

import android.os.RemoteException;

final class AssetForwarder extends AssetListener.Stub {

  final PendingCallbacks pending;

  AssetForwarder(PendingCallbacks pending) {
    this.pending = pending;
  }

  @Override
  public final void onAsset(final AssetData data) throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        // Checked at delivery, so a missing listener drops the asset.
        if (callbacks.assetListener != null) {
          callbacks.assetListener.onAsset(data);
        }
      }
    });
  }
}
