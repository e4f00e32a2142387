package adcache.listener;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Tells its listeners when the app goes to the background (its UI is hidden) and when an activity
 * brings it back.
 */
public final class BackgroundDetector implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private static final BackgroundDetector instance = new BackgroundDetector();

    private final ArrayList<BackgroundStateChangeListener> listeners = new ArrayList<>();
    private boolean initialized;
    private boolean background;

    public interface BackgroundStateChangeListener {
        void onBackgroundStateChanged(boolean background);
    }

    public static BackgroundDetector getInstance() {
        return instance;
    }

    /** Registers the detector with the application once. */
    public static void initialize(Application application) {
        synchronized (instance) {
            if (!instance.initialized) {
                application.registerActivityLifecycleCallbacks(instance);
                application.registerComponentCallbacks(instance);
                instance.initialized = true;
            }
        }
    }

    public void addListener(BackgroundStateChangeListener listener) {
        synchronized (instance) {
            listeners.add(listener);
        }
    }

    private void setBackground(boolean background) {
        ArrayList<BackgroundStateChangeListener> toNotify;
        synchronized (instance) {
            if (this.background == background) {
                return;
            }
            this.background = background;
            toNotify = new ArrayList<>(listeners);
        }
        for (BackgroundStateChangeListener listener : toNotify) {
            listener.onBackgroundStateChanged(background);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setBackground(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setBackground(false);
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            setBackground(true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
