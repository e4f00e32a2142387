/*
 * Dismisses the report AlertDialog when its cancel view is clicked, so no report request is sent.
 */
package adcache.listener;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class ReportCancelListener implements View.OnClickListener {
    private final RecentFragment fragment;

    private final AlertDialog dialog;

    ReportCancelListener(RecentFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
