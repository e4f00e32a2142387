package adcache.listener;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the ads SDK.
 */
public final class AdUtils {
    /** The path of the directory dir under the app's cache directory. */
    public String resolvePath(Context context, String dir) {
        return new File(context.getCacheDir(), dir).getAbsolutePath();
    }
}
