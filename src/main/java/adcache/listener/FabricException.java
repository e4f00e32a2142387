/*
 * Unchecked exception used when kit setup fails, such as when a kit names a dependency that is not
 * registered.
 */
package adcache.listener;

public final class FabricException extends RuntimeException {

    public FabricException(String message) {
        super(message);
    }
}
