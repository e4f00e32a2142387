package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvalia.tube.video.app.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adcache.listener.FavoriteDao;
import adcache.listener.FavoriteFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private StubServer server;
    private MainActivity activity;
    private FavoriteDao likes;

    @Before
    public void startOnHome() {
        server = AppRun.server();
        AppRun.streams();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.shownDialog().dismiss();
        likes = new FavoriteDao(activity);
    }

    private Fragment shown() {
        AppRun.settle(50);
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
    }

    @Test
    public void listsTheLikedVideosUnlikesReportsAndOpensOne() {
        likes.insertLike("2", "0");
        likes.insertLike("32", "0");
        Taps.row((RecyclerView) activity.findViewById(R.id.rv_left_drawer), 2, R.id.itemid);
        FavoriteFragment favorites = (FavoriteFragment) shown();
        RecyclerView list = favorites.getView().findViewById(R.id.rv_favrite);
        assertEquals(Arrays.asList(server.video("2").title, server.video("32").title), Taps.titles(list, 2));

        Taps.row(list, 1, R.id.img_like_icon);
        assertEquals(Collections.singletonList("2"), Taps.likedIds(likes));
        assertEquals(Collections.singletonList(server.video("2").title), Taps.titles(list, 1));

        Taps.row(list, 0, R.id.img_menu);
        assertEquals("2", Taps.report(server).videoId);

        Taps.row(list, 0, R.id.img_video_thumnail);
        assertEquals(server.video("2").title, Taps.title(Taps.detail(activity)));
    }

    @Test
    public void aFailedReportShowsFailedAndLeavesNoDialog() {
        likes.insertLike("2", "0");
        Taps.row((RecyclerView) activity.findViewById(R.id.rv_left_drawer), 2, R.id.itemid);
        RecyclerView list = shown().getView().findViewById(R.id.rv_favrite);
        Taps.titles(list, 1);
        try {
            Lists.reportFails(list, 0);
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void withoutLikesTheMessageShowsAndTheBackIconCloses() {
        likes.insertLike("7", "0");
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppRun.settle(100);
        shadowOf(activity).clickMenuItem(R.id.menu_fav);
        FavoriteFragment favorites = (FavoriteFragment) shown();
        RecyclerView list = favorites.getView().findViewById(R.id.rv_favrite);
        View message = favorites.getView().findViewById(R.id.txt_likes_message);
        assertEquals(1, Taps.titles(list, 1).size());
        assertEquals(View.GONE, message.getVisibility());

        Taps.row(list, 0, R.id.img_like_icon);
        assertTrue(Taps.likedIds(likes).isEmpty());
        assertEquals(0, Taps.titles(list, 0).size());
        assertEquals(View.VISIBLE, message.getVisibility());

        favorites.getView().findViewById(R.id.toolabr_back_icon).performClick();
        assertNull(shown());
    }
}
