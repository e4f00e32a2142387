package adcache.listener;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Fabric's own kit: it finishes once the APK's kit descriptors have been read, and every other kit waits
 * for it.
 */
public class KitInitializer extends Kit<Map<String, KitInfo>> {
    private final Future<Map<String, KitInfo>> kitInfos;
    final Collection<Kit> providedKits;

    public KitInitializer(Future<Map<String, KitInfo>> kitInfos, Collection<Kit> providedKits) {
        this.kitInfos = kitInfos;
        this.providedKits = providedKits;
    }

    @Override
    public String getVersion() {
        return "1.3.14.143";
    }

    @Override
    public String getIdentifier() {
        return "io.fabric.sdk.android:fabric";
    }

    @Override
    public Map<String, KitInfo> doInBackground() {
        try {
            return kitInfos.get();
        } catch (Exception e) {
            throw new FabricException("Could not read the kit descriptors: " + e);
        }
    }
}
