/*
 * Holds a kit's identifier, version and source as final strings, fixed at construction.
 */
package adcache.listener;

public final class KitInfo {

    public final String identifier;
    public final String version;
    public final String source;

    public KitInfo(String identifier, String version, String source) {
        this.identifier = identifier;
        this.version = version;
        this.source = source;
    }
}
