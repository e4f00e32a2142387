/*
 * Marker interface with no members, the type of per-API option values.
 */
package adcache.listener;

public interface ApiOptions {
}
