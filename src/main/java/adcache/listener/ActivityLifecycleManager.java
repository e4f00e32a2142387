package adcache.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Forwards the application's activity lifecycle to Fabric's callbacks.
 */
public class ActivityLifecycleManager {
    private final Application application;

    public ActivityLifecycleManager(Context context) {
        Context appContext = context.getApplicationContext();
        this.application = appContext instanceof Application ? (Application) appContext : null;
    }

    public boolean registerCallbacks(final LifecycleCallbacks callbacks) {
        if (application == null) {
            return false;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callbacks.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                callbacks.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                callbacks.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return true;
    }

    public abstract static class LifecycleCallbacks {
        public void onActivityResumed(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }
    }
}
