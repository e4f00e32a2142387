package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdVideoViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdContent ad = new AdContent(activity);
    private final AdEnvironment environment = new AdEnvironment();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @After
    public void tearDown() {
        AdSignalsTest.clearFlags();
    }

    /** The last video event the ad's page got. */
    private JSONObject lastEvent() throws Exception {
        String script = shadowOf(ad).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("AFMA_ReceiveMessage('onVideoEvent', "));
        return new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
    }

    private String video(int durationMs, int errorAtMs) {
        String path = "http://videos.example/ad" + durationMs + ".mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        if (errorAtMs > 0) {
            info.scheduleErrorAtOffset(errorAtMs, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path)), info);
        return path;
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void playsTheAdVideoSendsItsEventsAndGrabsFramesAtMostOncePerTimeout() throws Exception {
        AdSignalsTest.setFlag(AdConfigKeys.spinnerEnabled, true);
        AdVideoView view = new AdVideoView(activity, ad, false, environment);
        activity.setContentView(view);
        assertEquals("1", environment.getParams().get("spinner_used"));
        TextureVideoPlayer player = (TextureVideoPlayer) view.player;
        view.videoPath = video(3000, 0);
        view.startPlayback();
        player.play();
        looper.idle();
        assertEquals("canplaythrough", lastEvent().getString("event"));
        assertEquals("3.0", lastEvent().getString("duration"));
        assertTrue(keepsScreenOn());

        SurfaceTexture texture = new SurfaceTexture(0);
        player.onSurfaceTextureAvailable(texture, 320, 180);
        looper.idle();
        assertEquals("surfaceCreated", lastEvent().getString("event"));
        looper.idleFor(Duration.ofMillis(250));
        assertEquals("timeupdate", lastEvent().getString("event"));
        assertEquals(String.valueOf(player.getCurrentPosition() / 1000.0f), lastEvent().getString("time"));

        player.onSurfaceTextureUpdated(texture);
        assertFalse("the first frame is grabbed", looper.isIdle());
        looper.idle();
        player.onSurfaceTextureUpdated(texture);
        assertTrue("no grab within the timeout", looper.isIdle());
        looper.idleFor(Duration.ofMillis(100));
        player.onSurfaceTextureUpdated(texture);
        assertFalse("a grab once the timeout has passed", looper.isIdle());
        looper.idle();

        ViewGroup playerContainer = (ViewGroup) view.getChildAt(0);
        player.onSurfaceTextureDestroyed(texture);
        assertEquals("the grabbed frame covers the lost surface", 2, playerContainer.getChildCount());
        looper.idle();
        assertEquals("surfaceDestroyed", lastEvent().getString("event"));

        looper.idleFor(Duration.ofMillis(3000));
        assertEquals("ended", lastEvent().getString("event"));
        assertFalse(keepsScreenOn());
    }

    @Test
    public void reportsAMissingSourceAMediaErrorAndAPlayerThatCannotBeMade() throws Exception {
        AdVideoView view = new AdVideoView(activity, ad, false, environment);
        view.startPlayback();
        assertEquals("no_src", lastEvent().getString("event"));

        view.videoPath = video(3000, 500);
        view.startPlayback();
        view.player.play();
        looper.idleFor(Duration.ofMillis(600));
        assertEquals("error", lastEvent().getString("event"));
        assertEquals("MEDIA_ERROR_UNKNOWN", lastEvent().getString("what"));
        assertEquals("MEDIA_ERROR_IO", lastEvent().getString("extra"));

        ad.getServices().videoPlayerFactory = new VideoPlayerFactory() {
            @Override
            public VideoPlayerView createPlayer(Context context, AdContent adContent, boolean enableHardwareDecoding,
                    AdEnvironment adEnvironment) {
                return null;
            }
        };
        new AdVideoView(activity, ad, false, environment);
        assertEquals("Allocating player failed.", lastEvent().getString("extra"));
    }
}
