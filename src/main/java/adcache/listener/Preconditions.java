package adcache.listener;

/**
 * State checks that fail fast with the caller's message.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void check(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
