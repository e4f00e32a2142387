package adcache.listener;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the ad inspector: the app id it was opened for and the SDK's inspector settings.
 */
public final class AdInspectorDialog {
    private final Context context;
    public String url;
    public String settings;

    public AdInspectorDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        new AlertDialog.Builder(context)
                .setTitle("Ad Inspector")
                .setMessage("App: " + url + "\nSettings: " + settings)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
