package adcache.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.support.design.widget.CoordinatorLayout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdUtilitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void headerBehaviorLaysTheChildOutBelowItsHeaderLessTheOverlap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        final View header = new View(activity);
        parent.addView(header, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        HeaderScrollBehavior behavior = new HeaderScrollBehavior() {
            @Override
            public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
                return dependency == header;
            }

            @Override
            public View findHeader(List<View> dependencies) {
                return dependencies.isEmpty() ? null : dependencies.get(0);
            }
        };
        behavior.maxOffset = 100;
        View child = new View(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(behavior);
        parent.addView(child, params);
        activity.setContentView(parent);

        parent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1080, 1920);
        assertEquals(1920, child.getMeasuredHeight());
        assertEquals(new Rect(0, 200, 1080, 2120),
                new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom()));
        assertEquals(0, behavior.headerOffset);
    }

    @Test
    public void shadowDrawableInsetsTheWrappedDrawableByItsEvenSizedShadow() {
        RoundRectShadowDrawable shadow = new RoundRectShadowDrawable();
        ColorDrawable card = new ColorDrawable(Color.WHITE);
        shadow.setWrappedDrawable(card);
        shadow.setShadowSize(5.4f, 9f);
        shadow.setCornerRadius(10f);
        shadow.setBounds(0, 0, 200, 100);
        shadow.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        assertEquals(10f, shadow.cornerRadius, 0f);
        assertEquals(new Rect(8, 12, 192, 88), card.getBounds());
        Rect padding = new Rect();
        shadow.getPadding(padding);
        assertEquals(new Rect(8, 12, 8, 12), padding);
        try {
            shadow.setShadowSize(-1f, 8f);
            fail("a negative shadow is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static SensorEvent rotationVector(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[] {x, y, z}).build();
    }

    @Test
    public void rotationSensorGivesTheTransposedMatrixForTheDisplaysRotation() {
        RotationSensor sensor = new RotationSensor(app);
        final int[] changes = new int[1];
        sensor.listener = new RotationSensor.RotationListener() {
            @Override
            public void onRotationChanged() {
                changes[0]++;
            }
        };
        float[] matrix = new float[9];
        sensor.onSensorChanged(rotationVector(0f, 0f, 0f));
        assertFalse("an all-zero reading is ignored", sensor.copyLatestMatrix(matrix));

        float half = (float) Math.sqrt(0.5);
        sensor.onSensorChanged(rotationVector(0f, 0f, half));
        assertTrue(sensor.copyLatestMatrix(matrix));
        assertArrayEquals(new float[] {0, 1, 0, -1, 0, 0, 0, 0, 1}, matrix, 1e-6f);

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        sensor.onSensorChanged(rotationVector(0f, 0f, half));
        sensor.copyLatestMatrix(matrix);
        assertArrayEquals(new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, matrix, 1e-6f);
        assertEquals(2, changes[0]);
    }

    @Test
    public void notificationHelperFillsInTheNotification() {
        Notification notification = new Notification();
        PendingIntent content = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent fullScreen = PendingIntent.getActivity(app, 1, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        assertSame(notification,
                NotificationHelper.setLatestEventInfo(notification, app, "Title", "Text", content, fullScreen));
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertSame(content, notification.contentIntent);
        assertSame(fullScreen, notification.fullScreenIntent);
    }
}
