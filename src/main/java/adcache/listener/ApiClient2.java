package adcache.listener;

import okhttp3.OkHttpClient;

import com.melvalia.tube.video.app.interfaces.Retro;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient2 {
    public static Retro createApi() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        final OkHttpClient okHttpClient = builder.build();

        Retro retro;
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://videoapi.example/funtube/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        retro = retrofit.create(Retro.class);

        return retro;
    }
}
