package com.melvalia.tube.video.app.advertise;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The application. Holds the one app-wide loading dialog that screens show while a request runs.
 */
public class App extends Application {
    private static ProgressDialog progressDialog;

    /**
     * Shows a non-cancellable loading dialog over the given screen, replacing any earlier one.
     */
    public static void showProgress(Context context) {
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Closes the loading dialog; does nothing when none shows.
     */
    public static void dismiss() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its screen is gone already
                }
            }
            progressDialog = null;
        }
    }
}
