/*
 * Stands in for a SignalSource that is created later, and forwards signal and event calls to it
 * once it exists. The constructor runs setup in run, either at once or, when called on the main
 * thread, posted to run later on it. run builds the real source and then opens initLatch. The
 * signal getters block on that latch. Touch and position events that arrive before the source is
 * set are buffered and replayed in arrival order before the next forwarded call.
 */
package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@Keep
final class DeferredAdDelegate implements SignalSource, Runnable {
  private AdRequestConfig config;
  private final AtomicReference<SignalSource> delegate;
  // Events recorded before the delegate is ready; replayed once it is set.
  private final List<Object[]> pendingEvents;
  /**
   * Counted down once, in run's finally block, so waiting callers are released even if creating
   * the source fails.
   */
  CountDownLatch initLatch;

  public DeferredAdDelegate(final AdRequestConfig config) {
    pendingEvents = new Vector<>();
    delegate = new AtomicReference<>();
    initLatch = new CountDownLatch(1);
    this.config = config;
    DensityUtils.initialize();
    if (ThreadUtils.isMainThread()) {
      ThreadUtils.postToMainThread(this);
    } else {
      run();
    }
  }

  private static Context toApplicationContext(final Context context) {
    Context result = context;
    // The application context is substituted only when the flag is on and it is non-null;
    // otherwise the given context is returned unchanged.
    if (AdGlobals.getFlags().get(AdConfigKeys.APPLICATION_CONTEXT)) {
      Context applicationContext = context.getApplicationContext();
      if (applicationContext != null) {
        result = applicationContext;
      }
    }

    return result;
  }

  /**
   * Returns false if the thread is interrupted while waiting, which callers turn into an empty
   * result.
   */
  private boolean awaitInit() {
    try {
      this.initLatch.await();
      return true;
    } catch (InterruptedException e) {
      return false;
    }
  }

  private void flushPendingEvents() {
    if (!this.pendingEvents.isEmpty()) {
      Iterator<Object[]> iterator = this.pendingEvents.iterator();

      while(iterator.hasNext()) {
        Object[] event = iterator.next();
        // The array length tells the event kind: one element is a touch, and three are x, y and
        // event for a position. Any other length is skipped.
        if (event.length == 1) {
          SignalSource signalSource = this.delegate.get();
          signalSource.recordTouch((MotionEvent)event[0]);
        } else if (event.length == 3) {
          SignalSource signalSource = this.delegate.get();
          signalSource.recordPosition((Integer)event[0], (Integer)event[1], (Integer)event[2]);
        }
      }

      this.pendingEvents.clear();
    }
  }

  @Override
  public final String getSignals(final Context context) {
    if (this.awaitInit()) {
      SignalSource delegate = this.delegate.get();
      if (delegate != null) {
        this.flushPendingEvents();
        return delegate.getSignals(toApplicationContext(context));
      }
    }

    // Reached when waiting was interrupted or no source was set, for example because run threw
    // before set.
    return "";
  }

  @Override
  public final String getViewSignals(final Context context, final String adUnitId, final View view) {
    if (this.awaitInit()) {
      SignalSource delegate = this.delegate.get();
      if (delegate != null) {
        this.flushPendingEvents();
        return delegate.getViewSignals(toApplicationContext(context), adUnitId, view);
      }
    }

    return "";
  }

  @Override
  public final void recordTouch(final MotionEvent event) {
    SignalSource delegate = this.delegate.get();
    if (delegate != null) {
      this.flushPendingEvents();
      delegate.recordTouch(event);
    } else {
      Object[] event2 = new Object[]{event};
      this.pendingEvents.add(event2);
    }
  }

  @Override
  public final void recordPosition(final int x, final int y, final int event) {
    SignalSource delegate = this.delegate.get();
    if (delegate != null) {
      this.flushPendingEvents();
      delegate.recordPosition(x, y, event);
    } else {
      Object[] event2 = new Object[]{x, y, event};
      this.pendingEvents.add(event2);
    }
  }

  @Override
  public final void run() {
    try {
      boolean testMode = this.config.requestInfo.testMode;
      boolean enabled = true;
      boolean eligible = true;
      // Test mode skips the SIGNALS_ENABLED check, but NON_APP_SIGNALS turns signals off in every
      // case. Example: testMode false with SIGNALS_ENABLED false gives enabled false, and testMode
      // true with NON_APP_SIGNALS false gives enabled true.
      if (!testMode) {
        if (!AdGlobals.getFlags().get(AdConfigKeys.SIGNALS_ENABLED)) {
          eligible = false;
        }
      }

      if (AdGlobals.getFlags().get(AdConfigKeys.NON_APP_SIGNALS) || !eligible) {
        enabled = false;
      }

      String adUnitId = this.config.requestInfo.adUnitId;
      Context context = toApplicationContext(this.config.context);
      SignalSource signalSource = SignalSourceFactory.create(adUnitId, context, enabled);
      this.delegate.set(signalSource);
    } finally {
      this.initLatch.countDown();
      // Cleared after setup, since no other method reads config.
      this.config = null;
    }

  }
}
