package adcache.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;
import android.support.annotation.Keep;

import java.util.concurrent.Callable;

@Keep
public final class Flags {
  final Object lock = new Object();
  final ConditionVariable initLatch = new ConditionVariable();
  volatile boolean ready = false;

  SharedPreferences preferences = null;

  // Waits for initialization; returns the default value until the preferences are ready.
  public final <T> T get(final ConfigKey<T> key) {
    // Waits at most five seconds for the latch; if it never opens, the call throws rather than
    // blocking forever.
    if (this.initLatch.block(5000)) {
      // Checked again under the lock; while ready is false, callers get the key's default and the
      // preferences are not read.
      if (!this.ready) {
        synchronized (this.lock) {
          if (!this.ready) {
            return key.defaultValue;
          }
        }
      }
      return ThreadUtils.runSync(new Callable<T>() {
        @Override
        public final T call() {
          return key.read(Flags.this.preferences);
        }
      });
    }
    throw new IllegalStateException("Flags.initialize() was not called!");
  }

  // Loads the stored flags once; without a context get() keeps serving defaults. Opens the latch
  // in every case.
  public final void initialize(Context context) {
    if (this.ready) {
      return;
    }
    synchronized (this.lock) {
      try {
        if (!this.ready && context != null) {
          this.preferences = context.getApplicationContext()
              .getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE);
          this.ready = true;
        }
      } finally {
        this.initLatch.open();
      }
    }
  }
}
