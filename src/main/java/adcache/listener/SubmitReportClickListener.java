/*
 * Checks the report form when its submit view is clicked. With a matching email and a non-empty
 * reason, it sends video_id, email and reason through ApiClient2, shows the progress indicator and
 * closes the dialog, leaving the reply to HomeReportCallback. Otherwise it shows one toast per
 * failed check.
 */
package adcache.listener;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvalia.tube.video.app.advertise.App;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class SubmitReportClickListener implements View.OnClickListener {
	final HomeFragment fragment;
	final EditText emailInput;
	final EditText reasonInput;
	final String videoId;
	final AlertDialog dialog;
	SubmitReportClickListener(HomeFragment fragment, EditText emailInput, EditText reasonInput, String videoId, AlertDialog dialog) {
		this.fragment = fragment;
		this.emailInput = emailInput;
		this.reasonInput = reasonInput;
		this.videoId = videoId;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View view) {
		if (Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(this.emailInput.getText().toString()).matches() && !this.emailInput.getText().toString().isEmpty() && !this.reasonInput.getText().toString().isEmpty()) {
			Map<String, String> map = new HashMap<>();
			map.put("video_id", this.videoId);
			map.put("email", this.emailInput.getText().toString());
			map.put("reason", this.reasonInput.getText().toString());
			App.showProgress(this.fragment.getActivity());
			ApiClient2.createApi().report(map).enqueue(new HomeReportCallback(this.fragment));
			this.dialog.dismiss();
		} else {
			// The checks are independent, so an empty email shows both "Email is empty." and
			// "Email is not valid", since the pattern needs at least one character.
			if (this.emailInput.getText().toString().isEmpty()) {
				Toast.makeText(this.fragment.getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
			}
			if (this.reasonInput.getText().toString().isEmpty()) {
				Toast.makeText(this.fragment.getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
			}
			if (!Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(this.emailInput.getText().toString()).matches()) {
				Toast.makeText(this.fragment.getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
