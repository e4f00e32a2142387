package adcache.listener;

/**
 * Empty marker class with no fields or methods.
 */
@Keep
public final class FlagsStub {

}
