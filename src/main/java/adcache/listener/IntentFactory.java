package adcache.listener;

/**
 * Names the screens an auth step goes to next and on failure.
 */
public interface IntentFactory {
    Class<?> getNextActivityClass();

    Class<?> getFailureActivityClass();
}
