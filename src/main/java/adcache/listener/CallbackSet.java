/*
 * Holds one optional listener of each kind and registers the non-null ones with a Registrar. The
 * state listener is wrapped so that a successful load may schedule a prefetch first. Queued calls
 * read these fields only when they run.
 */
package adcache.listener;

import android.os.RemoteException;
import android.support.annotation.Keep;

import java.util.Random;

@Keep
final class CallbackSet {

  StateListener stateListener;
  PairListener pairListener;
  ContentListener contentListener;
  AssetListener assetListener;
  VoidListener voidListener;
  MediaListener mediaListener;

  /**
   * Order is state, pair, content, asset, void, media; null fields are skipped.
   */
  final void attachTo(Registrar registrar) {
    if (stateListener != null) {
      registrar.register(new DelayedForwarder(stateListener));
    }
    if (pairListener != null) {
      registrar.register(pairListener);
    }
    if (contentListener != null) {
      registrar.register(contentListener);
    }
    if (assetListener != null) {
      registrar.register(assetListener);
    }
    if (voidListener != null) {
      registrar.register(voidListener);
    }
    if (mediaListener != null) {
      registrar.register(mediaListener);
    }
  }

  static final class DelayedForwarder extends StateListener.Stub {

    private final StateListener delegate;

    DelayedForwarder(StateListener stateListener) {
      delegate = stateListener;
    }

    @Override
    public final void onFailed(int errorCode) throws RemoteException {
      delegate.onFailed(errorCode);
    }

    @Override
    public final void onLoaded() throws RemoteException {
      SessionStats sessionStats = SessionStats.getInstance();
      // Example: capacity 10 and limit 0.5 give 5.0, so 3 active plus 2 pending passes while 3
      // plus 3 skips the prefetch.
      float criticalLimit = AdGlobals.getFlags().get(AdConfigKeys.MAX_SESSION_RATIO);
      // A NaN limit disables the check.
      boolean withinSessionLimit =
          sessionStats.activeCount + sessionStats.pendingCount <= sessionStats.capacity * criticalLimit ||
              Float.isNaN(criticalLimit);

      if (withinSessionLimit) {
        int minDelayMs = AdGlobals.getFlags().get(AdConfigKeys.MIN_DELAY_MS);
        int randomRangeMs = AdGlobals.getFlags().get(AdConfigKeys.DELAY_RANGE_MS);
        // A non-positive minimum or negative range means prefetch now, synchronously, before the
        // delegate hears onLoaded.
        if (minDelayMs <= 0 || randomRangeMs < 0) {
          AdGlobals.prefetcher().prefetch();
        } else {
          // Prefetch after a random delay in [minDelayMs, minDelayMs + randomRangeMs].
          Random random = new Random();
          // nextInt(range + 1) yields 0 to range inclusive; with min 1000 and range 500 the delay
          // is 1000 to 1500 ms.
          long delay = minDelayMs + random.nextInt(randomRangeMs + 1);
          ThreadUtils.mainHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
              AdGlobals.prefetcher().prefetch();
            }
          }, delay);
        }
      }

      // Reached on every path, whether or not a prefetch was started or scheduled.
      delegate.onLoaded();
    }

    @Override
    public final void onOpened() throws RemoteException {
      delegate.onOpened();
    }

    @Override
    public final void onLeft() throws RemoteException {
      delegate.onLeft();
    }

    @Override
    public final void onClosed() throws RemoteException {
      delegate.onClosed();
    }
  }
}
