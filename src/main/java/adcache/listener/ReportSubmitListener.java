/*
 * Checks the report form and, when EmailValidator accepts the email and neither field is empty,
 * enqueues a report request carrying the video id, email and reason, then closes the dialog. On
 * bad input the dialog stays open and a toast is shown for each check that fails.
 */
package adcache.listener;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

final class ReportSubmitListener implements View.OnClickListener {
    private final RecentFragment fragment;
    private final EditText emailField;
    private final EditText reasonField;
    private final AlertDialog dialog;

    private final String videoId;

    ReportSubmitListener(RecentFragment fragment, EditText emailField, EditText reasonField, String videoId, AlertDialog dialog) {
        this.fragment = fragment;
        this.emailField = emailField;
        this.reasonField = reasonField;
        this.videoId = videoId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!EmailValidator.isValid(emailField.getText().toString()) ||
                emailField.getText().toString().isEmpty() ||
                reasonField.getText().toString().isEmpty()) {
            // The three checks run independently, so one click can show several toasts, for
            // example an empty reason together with an email that EmailValidator rejects.
            if (emailField.getText().toString().isEmpty())
                Toast.makeText(fragment.getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
            if (reasonField.getText().toString().isEmpty())
                Toast.makeText(fragment.getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
            if (!EmailValidator.isValid(emailField.getText().toString()))
                Toast.makeText(fragment.getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
        } else {
            // The keys video_id, email and reason are the request parameters sent to the report
            // endpoint.
            Map<String, String> param = new HashMap<>();
            param.put("video_id", videoId);
            param.put("email", emailField.getText().toString());
            param.put("reason", reasonField.getText().toString());
            ApiClient2.createApi().report(param).enqueue(new RecentReportCallback(fragment));
            // The dialog closes right after enqueueing; RecentReportCallback receives the result
            // once the request finishes.
            dialog.dismiss();
        }
    }
}
