package adcache.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Combines futures into one.
 */
public final class FutureCombiner {

    private FutureCombiner() {
    }

    /**
     * Completes with the values of all futures in their order once the last completes; the first
     * failure fails the whole.
     */
    public static <T> ListenableFuture<List<T>> allAsList(final List<? extends ListenableFuture<? extends T>> futures) {
        final SettableFuture<List<T>> combined = new SettableFuture<>();
        if (futures.isEmpty()) {
            combined.set(new ArrayList<T>());
            return combined;
        }
        final AtomicInteger remaining = new AtomicInteger(futures.size());
        for (ListenableFuture<? extends T> future : futures) {
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    if (remaining.decrementAndGet() != 0) {
                        return;
                    }
                    List<T> values = new ArrayList<>();
                    try {
                        for (ListenableFuture<? extends T> each : futures) {
                            values.add(each.get());
                        }
                        combined.set(values);
                    } catch (ExecutionException e) {
                        combined.setException(e.getCause());
                    } catch (Exception e) {
                        combined.setException(e);
                    }
                }
            });
        }
        return combined;
    }

    /**
     * Turns a combined result into another value.
     */
    public interface FutureCallback {
        Object apply(Object input);
    }
}
