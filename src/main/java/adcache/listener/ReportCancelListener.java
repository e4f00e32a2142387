package adcache.listener;

import android.view.View;

/**
 * Closes the report dialog without sending anything.
 */
final class ReportCancelListener implements View.OnClickListener {
    private final RecentFragment fragment;

    private final hf dialog;

    ReportCancelListener(RecentFragment fragment, hf dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
