package adcache.listener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;

/**
 * What the device can do for an ad.
 */
public final class PackageHelper {
    private final Context mContext;

    public PackageHelper(Context context) {
        this.mContext = context;
    }

    public final boolean canResolve(Intent intent) {
        return !this.mContext.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** True when an app can edit a new calendar event, as CalendarEventConfirmListener asks. */
    public final boolean isCalendarSupported() {
        return canResolve(new Intent(Intent.ACTION_EDIT).setData(CalendarContract.Events.CONTENT_URI));
    }

    /** True when the app may write the Pictures folder StorePictureConfirmListener downloads into. */
    public final boolean isStorePictureSupported() {
        return this.mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
