// Stand-in for the measurement SDK's entry point (not served). FirebaseApp calls getInstance(Context) on the
// default app; AnalyticsLogger names the class. One instance per process.
package com.google.android.gms.measurement;

import android.content.Context;

public final class AppMeasurement {
    private static AppMeasurement instance;

    private AppMeasurement() {
    }

    public static synchronized AppMeasurement getInstance(Context context) {
        if (instance == null) {
            instance = new AppMeasurement();
        }
        return instance;
    }
}
