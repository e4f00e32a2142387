package adcache.listener;

import android.content.Context;
import android.content.res.Resources;

/**
 * Reads the app's string resources by name.
 */
public final class ResourceReader {
    private final Resources resources;
    private final String packageName;

    public ResourceReader(Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    /** Returns null when the app has no string of that name. */
    public String getString(String name) {
        int id = resources.getIdentifier(name, "string", packageName);
        if (id == 0) {
            return null;
        }
        return resources.getString(id);
    }
}
