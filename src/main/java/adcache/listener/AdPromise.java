package adcache.listener;

/**
 * Callbacks of a SettablePromise.
 */
public final class AdPromise {
    private AdPromise() {
    }

    public interface ResolveCallback {
        void onValue(Object value);
    }

    public interface RejectCallback {
        void run();
    }

    public static final class NoOpRejectCallback implements RejectCallback {
        @Override
        public void run() {
        }
    }
}
