package adcache.listener;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * The Digits service calls made by the SDK.
 */
public interface UserAuthApiInterface {
    @POST("1.1/sdk/digits/join_notify.json")
    Call<JoinNotifyResponse> joinNotify();
}
