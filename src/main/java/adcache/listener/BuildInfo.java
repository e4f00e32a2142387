package adcache.listener;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class BuildInfo {

    private BuildInfo() {
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
