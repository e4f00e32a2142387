package adcache.listener;

/**
 * The logging environment an ad load reports its timings to.
 */
public final class AdEnvironment {
}
