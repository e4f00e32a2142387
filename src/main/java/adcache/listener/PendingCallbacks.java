package adcache.listener;

import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Keep;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds events that arrive before they can be delivered. Nothing reaches a listener until dispatch
 * runs.
 */
@Keep
final class PendingCallbacks {

  final List<PendingCall> listeners = new LinkedList<>();

  interface PendingCall {
    void deliver(CallbackSet callbacks) throws RemoteException;
  }

  /**
   * Posts every queued call to ThreadUtils.mainHandler in arrival order. Each call reads the listener
   * fields of callbacks when it runs, not when it is posted.
   */
  final void dispatch(final CallbackSet callbacks) {
    Handler handler = ThreadUtils.mainHandler;
    for (final PendingCall callback : listeners) {
      handler.post(new Runnable() {
        @Override
        public final void run() {
          try {
            callback.deliver(callbacks);
          } catch (RemoteException ignored) {
          }
        }
      });
    }

    // Each posted Runnable already holds its own call, so clearing here drops nothing that was
    // queued.
    listeners.clear();
  }
}
