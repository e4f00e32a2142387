package adcache.listener;

import android.widget.Toast;

import com.melvalia.tube.video.app.advertise.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finishes the report request. Any response or failure dismisses the loading indicator; the toast
 * says "successful" only for a status "1" reply, else "failed", and is skipped once the user has left.
 */
final class HomeReportCallback implements Callback<ReportResponse> {
	final HomeFragment fragment;
	HomeReportCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onFailure(Call<ReportResponse> call, Throwable t) {
		new StringBuilder("HomeFragment Error").append(t.getMessage());
		App.dismiss();
		if (this.fragment.getActivity() != null) {
			Toast.makeText(this.fragment.getActivity(), "failed", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public final void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
		if (response.body() != null) {
			new StringBuilder("HomeFragment ").append(response.body().msg).append(" Status ").append(response.body().status);
		}
		new StringBuilder("HomeFragment ").append(response.isSuccessful());
		App.dismiss();
		if (this.fragment.getActivity() != null) {
			Toast.makeText(this.fragment.getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
		}
	}
}
