package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's client for the account and wallet calls: each posts its params as a form (multipart when
 * they hold a file), with the user's session in the "token" header and the device info, and hands the
 * body to the listener on the main thread.
 */
public final class ApiRequest {
    static final String BASE_URL = "http://videoapi.example/funtube/api/";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public void login(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/login.php", listener, params);
    }

    public void signUp(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/signup.php", listener, params);
    }

    public void send(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/forgot_password.php", listener, params);
    }

    public void fetchBalance(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/balance.php", listener, params);
    }

    public void postSigned(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/watch_reward.php", listener, params);
    }

    public void redeem(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/redeem_code.php", listener, params);
    }

    public void requestWithdraw(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/withdraw.php", listener, params);
    }

    public void execute(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/transactions.php", listener, params);
    }

    public void editProfile(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/edit_profile.php", listener, params);
    }

    public void changePassword(Context context, ResponseListener listener, RequestParams params) {
        post(context, "users/change_password.php", listener, params);
    }

    public void upload(Context context, ResponseListener listener, RequestParams params) {
        post(context, "videos/upload_video.php", listener, params);
    }

    private void post(Context context, String path, final ResponseListener listener, RequestParams params) {
        if (!params.fields.containsKey("device_info")) {
            params.put("device_info", new DeviceInfo().getDeviceInfo(context));
        }
        // The stored user's session; logging out removes it.
        String token = context.getSharedPreferences("UserDetailes", Activity.MODE_PRIVATE).getString("session", "");
        RequestBody body;
        if (params.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : params.fields.entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> field : params.fields.entrySet()) {
                multipart.addFormDataPart(field.getKey(), field.getValue());
            }
            for (Map.Entry<String, File> file : params.files.entrySet()) {
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(BASE_URL + path).header("token", token).post(body).build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(mainHandler, listener, failure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                deliver(mainHandler, listener, response.body().string());
            }
        });
    }

    private static String failure(String message) {
        try {
            return new JSONObject().put("status", "0").put("msg", String.valueOf(message)).toString();
        } catch (JSONException e) {
            return "{\"status\":\"0\"}";
        }
    }

    private static void deliver(Handler mainHandler, final ResponseListener listener, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(body);
            }
        });
    }
}
