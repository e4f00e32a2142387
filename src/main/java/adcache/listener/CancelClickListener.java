/*
 * Dismisses the dialog it was built with when clicked; onClick does not use the stored fragment.
 */
package adcache.listener;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	final AlertDialog dialog;
	CancelClickListener(HomeFragment fragment, AlertDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
