package adcache.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;

/**
 * Opens an ad's overlay over an activity: it starts the overlay's intent, and the overlay is closed
 * when the user comes back to the activity.
 */
public final class OverlayLauncher {
    private OverlayLauncher() {
    }

    public static void launch(final Activity activity, AdOverlayInfoParcel info, boolean callOnOverlayOpened) {
        final OverlayCallback callback = info.overlayCallback;
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    callback.onOverlayClosed();
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
            }
        });
        activity.startActivity(info.launchIntent.intent);
        if (callOnOverlayOpened) {
            callback.onOverlayOpened();
        }
    }
}
