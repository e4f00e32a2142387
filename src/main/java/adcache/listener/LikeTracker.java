package adcache.listener;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LikeTracker {
    public static void recordView(String id) {
        final Map<String, String> map = new HashMap<>();
        map.put("video_id", id);
        ApiClient2.createApi()
                .addViewCount(map)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.body() != null) {
                            response.body().toString();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

}
