package adcache.listener;

import adcache.listener.cjs;

import com.melvalia.tube.video.app.interfaces.Retro;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient2 {
    public static Retro createApi() {
        cjs.a builder = new cjs.a();

        // 60 second timeouts, checked the same way the HTTP client builder checks them
        TimeUnit connectUnit = TimeUnit.SECONDS;
        if (60L < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (connectUnit == null) {
            throw new NullPointerException("unit == null");
        }
        long connectMillis = connectUnit.toMillis(60L);
        if (connectMillis > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (connectMillis == 0L && 60L > 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        builder.cEs = (int) connectMillis;

        TimeUnit readUnit = TimeUnit.SECONDS;
        if (60L < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        if (readUnit == null) {
            throw new NullPointerException("unit == null");
        }
        long readMillis = readUnit.toMillis(60L);
        if (readMillis > 2147483647L) {
            throw new IllegalArgumentException("Timeout too large.");
        }
        if (readMillis == 0L && 60L > 0L) {
            throw new IllegalArgumentException("Timeout too small.");
        }
        builder.cgD = (int) readMillis;

        final cjs okHttpClient = builder.HM();

        Retro retro;
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://videoapi.example/funtube/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        retro = retrofit.create(Retro.class);

        return retro;
    }
}
