/*
 * Turns each of the seven media callbacks into a queued PendingCall on the PendingCallbacks list
 * instead of acting on it. Nothing reaches the app's listener until dispatch posts the queue to
 * the main handler, and the calls then run in the order they arrived, so onOpened queued before
 * onClosed is also delivered first. Each deferred call looks up mediaListener only when it runs
 * and drops the event if none is set.
 */
package adcache.listener;

import android.os.RemoteException;

final class MediaForwarder extends MediaListener.Stub {

  /**
   * Queue that collects every deferred call; dispatch posts and then clears it.
   */
  final PendingCallbacks pending;

  MediaForwarder(PendingCallbacks pending) {
    this.pending = pending;
  }

  @Override
  public final void onItem(final MediaItem data) throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.mediaListener != null) {
          callbacks.mediaListener.onItem(data);
        }
      }
    });
  }

  @Override
  public final void onFailed(final int index) throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.mediaListener != null) {
          callbacks.mediaListener.onFailed(index);
        }
      }
    });
  }

  @Override
  public final void onLoaded() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.mediaListener != null) {
          callbacks.mediaListener.onLoaded();
        }
      }
    });
  }

  @Override
  public final void onOpened() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.mediaListener != null) {
          callbacks.mediaListener.onOpened();
        }
      }
    });
  }

  @Override
  public final void onStarted() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.mediaListener != null) {
          callbacks.mediaListener.onStarted();
        }
      }
    });
  }

  @Override
  public final void onClosed() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.mediaListener != null) {
          callbacks.mediaListener.onClosed();
        }
      }
    });
  }

  @Override
  public final void onLeft() throws RemoteException {
    pending.listeners.add(new PendingCallbacks.PendingCall() {
      @Override
      public final void deliver(CallbackSet callbacks) throws RemoteException {
        if (callbacks.mediaListener != null) {
          callbacks.mediaListener.onLeft();
        }
      }
    });
  }
}
