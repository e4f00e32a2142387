package adcache.listener;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvalia.tube.video.app.R;

/**
 * Handles the choice from the overflow menu. Only menu_report does anything.
 */
final class RecentReportMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    private final OverflowMenuListener overflowListener;
    private final int position;

    RecentReportMenuItemListener(OverflowMenuListener overflowListener, int position) {
        this.overflowListener = overflowListener;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_report:
                final RecentFragment fragment = overflowListener.fragment;
                // The video is read from feedItems when the item is chosen, using the position
                // captured when the menu opened.
                final VideoItem2 videoItem = (VideoItem2) fragment.feedItems.get(position);
                final String videoId = videoItem.videoId;
                final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
                // Not cancelable, so the dialog closes only through its buttons: Cancel, or OK
                // with valid input.
                dialog.setCancelable(false);
                final View dialogView = overflowListener.fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                dialog.setView(dialogView);
                final EditText emailField = (EditText) dialogView.findViewById(R.id.edt_email);
                final EditText reasonField = (EditText) dialogView.findViewById(R.id.edt_reason);
                Button btnCancle = (Button) dialogView.findViewById(R.id.btn_cencle);
                Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
                btnCancle.setOnClickListener(new ReportCancelListener(fragment, dialog));
                btnOk.setOnClickListener(new ReportSubmitListener(fragment, emailField, reasonField, videoId, dialog));
                dialog.show();
                break;
            default:
                break;
        }
        // Returns false for every item, including menu_report.
        return false;
    }
}
