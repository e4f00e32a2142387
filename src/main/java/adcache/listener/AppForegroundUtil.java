/*
 * Reports whether the app's package is not in the foreground, starting from "in background" and
 * clearing that only on a match. On API levels above 19 it scans the running processes for one of
 * foreground importance whose package list holds this package; on older levels it compares the
 * package of the top activity in the most recent running task.
 */
package adcache.listener;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public final class AppForegroundUtil {
    public static boolean isAppInBackground(Context context) {
        boolean inBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 19) {
            for (ActivityManager.RunningAppProcessInfo apInfo : activityManager.getRunningAppProcesses()) {
                if (apInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    for (String packageName : apInfo.pkgList)
                        if (packageName.equals(context.getPackageName()))
                            inBackground = false;
            }
            return inBackground;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo task = tasks.get(0);

        if (task.topActivity.getPackageName().equals(context.getPackageName()))
            inBackground = false;
        return inBackground;
    }
}
