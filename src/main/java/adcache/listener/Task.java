package adcache.listener;

import java.util.concurrent.Executor;

/**
 * The outcome of an asynchronous operation; listeners hear of its completion.
 */
public abstract class Task<TResult> {
    public abstract Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener);

    public abstract Exception getException();

    public abstract boolean isSuccessful();
}
