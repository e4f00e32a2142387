package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvalia.tube.video.app.activitys.VideoByCateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import adcache.listener.CategoryVideoAdapter;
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

    @After
    public void answerAgain() {
        AppRun.server().failing.clear();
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
        Taps.row(list, 1, R.id.img_menu);
        SearchTest.failedReport(server, 500);
        Taps.row(list, 1, R.id.img_menu);
        SearchTest.failedReport(server, 0);
        server.failing.clear();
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

    @Test
    public void aFailedFirstPageClosesItsProgressDialogAndAFailedNextPageIsAskedForAgain() {
        StubServer server = AppRun.server();
        server.failing.put("videos/video_by_cate.php", 500);
        start("2", "Adventure");
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.shownDialog() == null;
            }
        }));

        server.failing.clear();
        try {
            for (int day = 1; day <= 13; day++) {
                Lists.addVideo("3", "Old science " + day, String.format(Locale.ROOT, "2023-01-%02d 10:00:00", day));
            }
            RecyclerView list = start("3", "Science").findViewById(R.id.rv_favrite);
            final CategoryVideoAdapter adapter = (CategoryVideoAdapter) list.getAdapter();
            assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return adapter.getItemCount() == 20;
                }
            }));
            server.failing.put("videos/video_by_cate.php", 0);
            list.scrollBy(0, 100000);
            Callable<Boolean> settled = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !adapter.isLoading;
                }
            };
            assertTrue(AppRun.idleUntil(settled));
            server.failing.clear();
            list.scrollBy(0, -500);
            list.scrollBy(0, 100000);
            assertTrue(AppRun.idleUntil(settled));
            assertEquals("Old science 1", Taps.titles(list, 21).get(20));
        } finally {
            Lists.restore();
        }
    }
}
