package adcache.listener;

import android.widget.Toast;

import com.melvalia.tube.video.app.advertise.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finishes the report request. Any response dismisses the loading indicator and shows
 * "successful", whatever its status value.
 */
final class HomeReportCallback implements Callback<ReportResponse> {
	final HomeFragment fragment;
	HomeReportCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onFailure(Call<ReportResponse> call, Throwable t) {
		new StringBuilder("HomeFragment Error").append(t.getMessage());
	}
	@Override
	public final void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
		new StringBuilder("HomeFragment ").append(response.body().msg).append(" Status ").append(response.body().status);
		new StringBuilder("HomeFragment ").append(response.isSuccessful());
		App.dismiss();
		Toast.makeText(this.fragment.getActivity(), "successful", 0).show();
	}
}
