package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MraidHandlersTest {

    /** An ad whose events to the page are kept, latest per name. */
    static class RecordingAd extends AdContent {
        final Map<String, JSONObject> events = new LinkedHashMap<>();

        RecordingAd(Context context) {
            super(context, new ViewLayoutState());
        }

        @Override
        public void dispatchEvent(String event, JSONObject data) {
            events.put(event, data);
            super.dispatchEvent(event, data);
        }

        String error() throws JSONException {
            JSONObject error = events.remove("onError");
            return error == null ? null : error.getString("action") + ": " + error.getString("message");
        }
    }

    private Activity activity;
    private RecordingAd ad;
    private FrameLayout parent;

    @Before
    public void showAdInActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        parent = new FrameLayout(activity);
        ad = new RecordingAd(activity);
        parent.addView(ad, new FrameLayout.LayoutParams(320, 50));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resizeMovesTheAdIntoAPopupAndItsCloseAreaRestoresIt() throws Exception {
        final int[] closed = {0};
        ResizeHandler handler = new ResizeHandler(ad, new ResizeListener() {
            @Override
            public void onResizeClosed() {
                closed[0]++;
            }
        });
        handler.offsetX = 0;
        handler.offsetY = 100;
        handler.resize(map("width", "300", "height", "200", "offsetX", "10", "offsetY", "20",
                "customClosePosition", "bottom-left"));

        assertTrue(handler.isResized());
        assertTrue(handler.popupWindow.isShowing());
        assertEquals(300, handler.popupWindow.getWidth());
        assertSame(handler.rootLayout, ad.getParent());
        assertEquals(1, parent.getChildCount());
        assertEquals("resized", ad.events.get("onStateChanged").getString("state"));
        JSONObject size = ad.events.get("onSizeChanged");
        assertEquals(10, size.getInt("x"));
        assertEquals(120 - ThreadUtils.getVisibleBounds(activity)[0], size.getInt("y"));
        assertEquals(200, size.getInt("height"));

        handler.closeRegion.performClick();
        assertFalse(handler.isResized());
        assertSame(parent, ad.getParent());
        assertEquals(1, parent.getChildCount());
        assertEquals("default", ad.events.get("onStateChanged").getString("state"));
        assertEquals(1, closed[0]);
    }

    @Test
    public void resizeRefusesSizesAndPlacesThatDoNotFit() throws Exception {
        ResizeHandler handler = new ResizeHandler(ad, null);
        String refused = "resize: Resize location out of screen or close button is not visible.";
        handler.resize(map("width", "400", "height", "100"));
        assertEquals("wider than the 320 dp screen", refused, ad.error());
        handler.resize(map("width", "320", "height", "470"));
        assertEquals("the whole screen", refused, ad.error());
        handler.resize(map("width", "300", "height", "100", "offsetX", "100"));
        assertEquals("the close area would leave the screen", refused, ad.error());
        assertFalse(handler.isResized());

        // Without offscreen placement the ad is moved back onto the screen instead.
        handler.resize(map("width", "300", "height", "100", "offsetX", "100", "allowOffscreen", "false"));
        assertNull(ad.error());
        assertEquals(20, ad.events.get("onSizeChanged").getInt("x"));
    }

    @Test
    public void viewportReportsScreenFeaturesPositionAndReadyScript() throws Exception {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.dialer.example";
        dialer.activityInfo.name = "Dial";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:")), dialer);
        ad.adResponse.script = "startAd()";
        ResizeHandler resize = new ResizeHandler(ad, null);
        ad.getContentState().resizeHandler = resize;

        new ViewportHandler(ad, activity, new PackageHelper(activity)).onGmsg(ad, new HashMap<String, String>());
        JSONObject screen = ad.events.get("onScreenInfoChanged");
        assertEquals(320, screen.getInt("width"));
        assertEquals(470, screen.getInt("height"));
        assertEquals(1.0, screen.getDouble("density"), 0.001);
        assertEquals("{\"sms\":false,\"tel\":true,\"calendar\":false,\"storePicture\":false,\"inlineVideo\":true}",
                ad.events.get("onDeviceFeaturesReceived").toString());
        JSONObject position = ad.events.get("onDefaultPositionReceived");
        int[] xy = new int[2];
        ad.getLocationOnScreen(xy);
        assertEquals(xy[0], position.getInt("x"));
        assertEquals(xy[1] - ThreadUtils.getVisibleBounds(activity)[0], position.getInt("y"));
        assertEquals(ad.getMeasuredWidth(), position.getInt("width"));
        assertEquals("startAd()", ad.events.get("onReadyEventReceived").getString("js"));
        assertEquals(xy[0], resize.offsetX);
        assertEquals(xy[1], resize.offsetY);
    }

    @Test
    public void storePictureAsksThenDownloadsIntoPicturesOrReportsTheRefusal() throws Exception {
        new StorePictureHandler(ad, map("iurl", "https://media.example/img/cat.png")).execute();
        click(DialogInterface.BUTTON_POSITIVE);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("https://media.example/img/cat.png", shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().toString().endsWith("Pictures/cat.png"));
        assertNull(ad.error());

        new StorePictureHandler(ad, map("iurl", "https://media.example/img/dog.png")).execute();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("storePicture: User canceled the download.", ad.error());
        new StorePictureHandler(ad, map()).execute();
        assertEquals("storePicture: Image url cannot be empty.", ad.error());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void calendarEventAsksThenOpensTheEditorOrReportsTheRefusal() throws Exception {
        new CalendarEventHandler(ad, map("description", "Launch", "summary", "Party at eight", "location", "Hall",
                "start_ticks", "1700000000000", "end_ticks", "soon")).execute();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, edit.getData());
        assertEquals("Launch", edit.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Party at eight", edit.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Hall", edit.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1700000000000L, edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertFalse("an unreadable end is left out", edit.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));

        new CalendarEventHandler(ad, map()).execute();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("createCalendarEvent: Operation denied by user.", ad.error());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orientationPropertiesReadTheirMap() {
        OrientationProperties none = new OrientationProperties(ad, map());
        assertNull(none.forceOrientation);
        assertTrue(none.allowOrientationChange);
        OrientationProperties given = new OrientationProperties(ad, map("forceOrientation", "portrait",
                "allowOrientationChange", "TRUE"));
        assertEquals("portrait", given.forceOrientation);
        assertTrue(given.allowOrientationChange);
        assertFalse(new OrientationProperties(ad, map("allowOrientationChange", "yes")).allowOrientationChange);
    }
}
