/*
 * Lets a kit contribute further kits, which Fabric adds to its registry recursively.
 */
package adcache.listener;

import java.util.Collection;

public interface KitProvider {

    public Collection<? extends Kit> getKits();
}
