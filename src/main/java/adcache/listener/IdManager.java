package adcache.listener;

import android.content.Context;

import java.util.Collection;

/**
 * The identifiers Fabric hands to every kit: the app's id, its install id and the registered kits.
 */
public class IdManager {
    final Context context;
    final String appIdentifier;
    final String appInstallIdentifier;
    final Collection<Kit> kits;

    public IdManager(Context context, String appIdentifier, String appInstallIdentifier, Collection<Kit> kits) {
        this.context = context;
        this.appIdentifier = appIdentifier;
        this.appInstallIdentifier = appInstallIdentifier;
        this.kits = kits;
    }
}
