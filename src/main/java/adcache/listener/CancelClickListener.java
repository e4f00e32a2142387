package adcache.listener;

import android.view.View;

/**
 * Closes the report dialog without sending anything.
 */
final class CancelClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	final AppDialog dialog;
	CancelClickListener(HomeFragment fragment, AppDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
