package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvalia.tube.video.app.activitys.VideoByCateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import adcache.listener.FavoriteDao;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoByCateTest {

    private static VideoByCateActivity start(String catId, String catName) {
        AppRun.server();
        AppRun.streams();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoByCateActivity.class)
                .putExtra("videoCatId", catId).putExtra("videoCatName", catName);
        return Robolectric.buildActivity(VideoByCateActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCategoryAndItsVideosWithLikeReportAndDetail() {
        StubServer server = AppRun.server();
        VideoByCateActivity activity = start("2", "Adventure");
        assertEquals("Adventure", ((TextView) activity.findViewById(R.id.txt_toolbar_title_cate)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_favrite);
        List<String> adventure = new ArrayList<>();
        for (int id = 30; id > 0; id -= 4) {
            adventure.add(server.video(String.valueOf(id)).title);
        }
        assertEquals(adventure, Taps.titles(list, 8));

        FavoriteDao likes = new FavoriteDao(activity);
        likes.insertLike("3", "0");
        Taps.row(list, 0, R.id.img_like_icon);
        assertEquals(Arrays.asList("3", "30"), Taps.likedIds(likes));
        Taps.row(list, 0, R.id.img_like_icon);
        assertEquals(Arrays.asList("3"), Taps.likedIds(likes));

        Taps.row(list, 1, R.id.img_menu);
        assertEquals("26", Taps.report(server).videoId);
        Taps.row(list, 2, R.id.img_video_thumnail);
        assertEquals(server.video("22").title, Taps.title(Taps.detail(activity)));
    }

    @Test
    public void aCategoryWithoutVideosShowsItsMessage() {
        VideoByCateActivity activity = start("9", "Music");
        final View message = activity.findViewById(R.id.txt_message);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(null, AppRun.shownDialog());
    }
}
