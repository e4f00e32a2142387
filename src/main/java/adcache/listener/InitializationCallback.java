/*
 * Pair of callbacks for the outcome of kit setup, plus a shared NO_OP instance whose methods do
 * nothing, for callers that want no notice.
 */
package adcache.listener;

public interface InitializationCallback<T> {

    /**
     * Called when the Kits initialization is successful.
     */
    public void onComplete();

    public void onError(Exception e);

    final static InitializationCallback NO_OP = new NoOp();

    final class NoOp implements InitializationCallback<Object> {

        private NoOp() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
