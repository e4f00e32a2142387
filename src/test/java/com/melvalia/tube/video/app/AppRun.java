package com.melvalia.tube.video.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Does the host's part for runs and tests under Robolectric: starts the backend stand-in once, points the
 * JVM's proxy settings at it, and lets the main looper run until the app's replies have landed.
 */
public final class AppRun {
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // A device has an ANDROID_ID (DeviceInfo keeps the first one it reads); Robolectric's starts unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c1e2d9a7b4c60");
        return server;
    }

    /**
     * Does the device's media part: registers every video stream of the server with Robolectric's MediaPlayer,
     * lasting the video's duration and prepared after 300 ms. Call it in each test (the registry is reset).
     */
    public static void streams() {
        for (StubServer.Video video : server().videos) {
            String[] minSec = video.duration.split(":");
            int duration = (Integer.parseInt(minSec[0]) * 60 + Integer.parseInt(minSec[1])) * 1000;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://videos.example/api/stream.php?id=" + video.id),
                    new ShadowMediaPlayer.MediaInfo(duration, 300));
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds or ten
     * seconds pass; returns the condition.
     */
    public static boolean idleUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call() || System.currentTimeMillis() > deadline) {
                    return condition.call();
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, so that replies and posted work land. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The last shown dialog that still shows, or null. */
    public static Dialog shownDialog() {
        Dialog showing = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing = dialog;
            }
        }
        return showing;
    }

    /** Draws the view into target/screens/NAME.png. */
    public static File screenshot(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
