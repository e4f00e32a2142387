package adcache.listener;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvalia.tube.video.app.R;

/**
 * Handles the report menu item by opening a dialog that collects an email and a reason for the
 * video at position.
 */
final class HomeReportMenuItemListener implements PopupMenu.OnMenuItemClickListener {
	final HomeOverflowMenuListener parent;
	final int position;
	HomeReportMenuItemListener(HomeOverflowMenuListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		EditText mEmailView;
		EditText mReasonView;
		AlertDialog myDialog;
		switch (item.getItemId()) {
			case R.id.menu_report:
				myDialog = new AlertDialog.Builder(this.parent.fragment.getActivity()).create();
				// The dialog is not cancelable, so it closes only through its cancel button or a
				// submit with valid input.
				myDialog.setCancelable(false);
				View view = this.parent.fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
				myDialog.setView(view);
				mEmailView = (EditText) view.findViewById(R.id.edt_email);
				mReasonView = (EditText) view.findViewById(R.id.edt_reason);
				((Button) view.findViewById(R.id.btn_cencle)).setOnClickListener(new CancelClickListener(this.parent.fragment, myDialog));
				((Button) view.findViewById(R.id.btn_ok)).setOnClickListener(new SubmitReportClickListener(this.parent.fragment, mEmailView, mReasonView, ((VideoItem2) this.parent.fragment.videoItems.get(this.position)).videoId, myDialog));
				myDialog.show();
				break;
		}
		// Returning false reports the menu click as not consumed.
		return false;
	}
}
