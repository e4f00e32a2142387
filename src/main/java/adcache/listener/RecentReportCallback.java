package adcache.listener;

import android.widget.Toast;

import com.melvalia.tube.video.app.advertise.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the report reply: "successful" only for a status "1" reply, else (and on a failure) "failed".
 */
final class RecentReportCallback implements Callback<ReportResponse> {
    private final RecentFragment fragment;

    RecentReportCallback(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(Call<ReportResponse> call, Throwable t) {
        new StringBuilder("HomeFragment Error").append(t.getMessage());
        App.dismiss();
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), "failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
        if (response.body() != null) {
            new StringBuilder("Recent Fragment ").append(response.body().msg).append(" Status ").append(response.body().status);
        }
        new StringBuilder("Recent Fragment ").append(response.isSuccessful());
        // This runs for every response that arrives, whatever its HTTP code or status field.
        App.dismiss();
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
        }
    }
}
