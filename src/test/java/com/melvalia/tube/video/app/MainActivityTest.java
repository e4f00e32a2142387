package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvalia.tube.video.app.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsLoggedOutWithTabsAndTheNewestVideosOnHome() {
        StubServer server = AppRun.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("HOME", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("CATEGORIES", String.valueOf(tabs.getTabAt(3).getText()));
        assertNotNull("the login prompt shows when logged out", AppRun.shownDialog());

        final RecyclerView grid = activity.findViewById(R.id.rec_home_recent_video);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0;
            }
        }));
        assertEquals(StubServer.PAGE_SIZE, grid.getAdapter().getItemCount());
        TextView firstTitle = grid.getChildAt(0).findViewById(R.id.txt_video_title);
        assertEquals(server.video(String.valueOf(server.videos.size())).title, firstTitle.getText().toString());
    }
}
