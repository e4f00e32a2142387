package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.melvalia.tube.video.app.activitys.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import adcache.listener.Position;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void theListAndEachRowsMenuWithItsToasts() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_dwonload);
        assertEquals(0, list.getAdapter().getItemCount());

        // Nothing in the app stores a download yet; the test puts one entry into the screen's list.
        Position download = new Position();
        download.index = R.drawable.video_placeholder;
        ReflectionHelpers.<List<Position>>getField(activity, "items").add(download);
        list.getAdapter().notifyDataSetChanged();
        for (String option : new String[]{"Play", "Delete", "Add"}) {
            Taps.row(list, 0, R.id.imgViewOptions);
            assertEquals("one menu for one tap", 1, Taps.popups().size());
            Taps.popupItem(option);
            assertEquals(option, ShadowToast.getTextOfLatestToast());
            assertTrue(Taps.popups().isEmpty());
        }
    }
}
