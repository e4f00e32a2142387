// Stand-in for play-services' AdvertisingIdClient (Google Play services is outside this project): the
// advertising id is a random id kept in the app's preferences. As the real client, it refuses the main
// thread and throws when Google Play services is not installed.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

import adcache.listener.ServiceRecoverableException;
import adcache.listener.ServiceUnavailableException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, ServiceUnavailableException, ServiceRecoverableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ServiceUnavailableException("Google Play services is not installed");
        }
        SharedPreferences preferences = context.getSharedPreferences("adid_settings", Context.MODE_PRIVATE);
        String id = preferences.getString("adid_key", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("adid_key", id).commit();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
