package com.melvalia.tube.video.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches an activity of the app under Robolectric on the backend stand-in,
 * lets it settle, prints the texts on screen and writes target/screens/&lt;activity&gt;.png.
 * Run: mvn -q test -Dtest=StartApp [-Dactivity=LoginActivity] [-Dextras=key=value,key=value]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.server();
        AppRun.streams();
        String name = System.getProperty("activity", "MainActivity");
        Class<? extends Activity> type =
                Class.forName("com.melvalia.tube.video.app.activitys." + name).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppRun.settle(4000);

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": texts on screen");
        for (String text : AppRun.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("== screenshot: " + AppRun.screenshot(screen, name).getAbsolutePath());
        Dialog dialog = AppRun.shownDialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            System.out.println("== dialog over it: texts");
            for (String text : AppRun.texts(dialogView)) {
                System.out.println("  " + text);
            }
            System.out.println("== screenshot: " + AppRun.screenshot(dialogView, name + "-dialog").getAbsolutePath());
        }
    }
}
