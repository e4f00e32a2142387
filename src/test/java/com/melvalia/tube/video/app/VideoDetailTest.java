package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvalia.tube.video.app.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import adcache.listener.FavoriteDao;
import adcache.listener.VideoDetailFragment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startOnHome() {
        server = AppRun.server();
        AppRun.streams();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AppRun.shownDialog().dismiss();
    }

    /** Taps the newest video (32, Science) on Home. */
    private VideoDetailFragment openNewest() {
        Taps.row((RecyclerView) activity.findViewById(R.id.rec_home_recent_video), 0, R.id.img_video_thumnail);
        return Taps.detail(activity);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheStreamWithControlsFullScreenAndOpensTheFirstSimilarVideoAtTheEnd() {
        VideoDetailFragment detail = openNewest();
        View screen = detail.getView();
        StubServer.Video video = server.video("32");
        assertEquals(video.title, text(screen, R.id.txt_video_title));
        assertEquals("Science", text(screen, R.id.txt_category));
        assertTrue(text(screen, R.id.txt_view_counter).matches(" \\. \\d+ Views"));

        idleFor(1000);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("http://videos.example/api/stream.php?id=32"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        View playPause = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.controller_view)).getChildAt(0)).getChildAt(0);
        assertEquals("Pause", playPause.getContentDescription());
        playPause.performClick();
        idleFor(200);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.play_button_icon).getVisibility());
        playPause.performClick();
        idleFor(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        for (int i = 0; i < 3; i++) {
            detail.orientatio.performClick();
            boolean full = i != 1;
            assertEquals(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                    activity.getRequestedOrientation());
            assertEquals(full ? View.GONE : View.VISIBLE, detail.ns_view.getVisibility());
            Taps.turnAsRequested(controller);
        }
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.ns_view.getVisibility());
        Taps.turnAsRequested(controller);
        assertSame(detail, Taps.detail(activity));

        idleFor(player.getMediaInfo().duration);
        VideoDetailFragment next = Taps.detail(activity);
        assertNotSame(detail, next);
        assertEquals(server.video("28").title, text(next.getView(), R.id.txt_video_title));
        idleFor(500);
        assertEquals(DataSource.toDataSource("http://videos.example/api/stream.php?id=28"),
                players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void similarVideosArePagedInTwoColumnsAndATapOpensOne() {
        VideoDetailFragment detail = openNewest();
        final RecyclerView grid = detail.getView().findViewById(R.id.recyclerView_video);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(7, grid.getAdapter().getItemCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(server.video(String.valueOf(28 - 4 * i)).title,
                    text(grid.getLayoutManager().findViewByPosition(i), R.id.txt_video_title));
        }
        View loadMore = detail.getView().findViewById(R.id.txt_load_more);
        loadMore.performClick();
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, loadMore.getVisibility());
        idleFor(500);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 7;
            }
        }));
        assertEquals("No More Video Available", ShadowToast.getTextOfLatestToast());

        Taps.row(grid, 0, R.id.img_menu);
        assertEquals("28", Taps.report(server).videoId);
        Taps.row(grid, 1, R.id.img_video_thumnail);
        VideoDetailFragment next = Taps.detail(activity);
        assertNotSame(detail, next);
        assertEquals(server.video("24").title, text(next.getView(), R.id.txt_video_title));
    }

    @Test
    public void aFailedSimilarPageHidesTheSpinnerAndAFailedLoadMoreAsksForTheSamePageAgain() {
        for (int i = 0; i < 14; i++) {
            Lists.addVideo(server.video("32").catId, "Old science " + i, "2001-01-01 00:00:00");
        }
        try {
            server.failing.put("videos/similar_video.php", 500);
            // openNewest waits until the loading bar is gone
            assertEquals(0, ((RecyclerView) openNewest().getView().findViewById(R.id.recyclerView_video))
                    .getAdapter().getItemCount());
            server.failing.clear();
            VideoDetailFragment detail = openNewest();
            final RecyclerView grid = detail.getView().findViewById(R.id.recyclerView_video);
            final View loadMore = detail.getView().findViewById(R.id.txt_load_more);
            assertEquals(20, grid.getAdapter().getItemCount());
            for (int failure : new int[]{0, 500}) {
                server.failing.put("videos/similar_video.php", failure);
                loadMore.performClick();
                idleFor(500);
                assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return grid.getAdapter().getItemCount() == 20 && loadMore.getVisibility() == View.VISIBLE;
                    }
                }));
            }
            server.failing.clear();
            loadMore.performClick();
            idleFor(500);
            assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return grid.getAdapter().getItemCount() == 21 && loadMore.getVisibility() == View.VISIBLE;
                }
            }));
        } finally {
            Lists.restore();
        }
    }

    @Test
    public void likeUnlikeShareAndReport() {
        FavoriteDao likes = new FavoriteDao(activity);
        likes.insertLike("2", "0");
        final VideoDetailFragment detail = openNewest();
        View heart = detail.getView().findViewById(R.id.iv_main_video_fav);
        AppRun.settle(300);
        final int views = server.video("32").views;
        heart.performClick();
        assertEquals(Arrays.asList("2", "32"), Taps.likedIds(likes));
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.video("32").views == views + 1;
            }
        }));
        heart.performClick();
        assertEquals(Collections.singletonList("2"), Taps.likedIds(likes));
        assertEquals("DISLIKED", ShadowToast.getTextOfLatestToast());
        Taps.row((RecyclerView) detail.getView().findViewById(R.id.recyclerView_video), 0, R.id.img_like_icon);
        assertEquals(Arrays.asList("2", "28"), Taps.likedIds(likes));

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        detail.getView().findViewById(R.id.img_share_in_whatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(server.video("32").title + "\n\nhttp://videos.example/api/stream.php?id=32",
                share.getStringExtra(Intent.EXTRA_TEXT));
        detail.getView().findViewById(R.id.img_share_in_fb).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Facebook not Installed", ShadowToast.getTextOfLatestToast());

        detail.getView().findViewById(R.id.img_menu).performClick();
        assertEquals("32", Taps.report(server).videoId);
    }

    @Test
    public void aFailedReportSaysFailedAndClosesTheLoadingDialogAndAReplyAfterLeavingIsHarmless() {
        VideoDetailFragment detail = openNewest();
        RecyclerView grid = detail.getView().findViewById(R.id.recyclerView_video);
        final int reports = server.reports.size();
        try {
            for (int failure : new int[]{500, 0}) {
                server.failing.put("videos/report.php", failure);
                Taps.row(grid, 0, R.id.img_menu);
                sendReport();
                assertFailed();
                detail.getView().findViewById(R.id.img_menu).performClick();
                sendReport();
                assertFailed();
            }
        } finally {
            server.failing.clear();
        }
        assertEquals(reports, server.reports.size());

        detail.getView().findViewById(R.id.img_menu).performClick();
        synchronized (server) {
            // the server holds the reply while the user leaves the screen
            sendReport();
            activity.onBackPressed();
            AppRun.settle(1000);
            assertNull(detail.getActivity());
        }
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.reports.size() == reports + 1;
            }
        }));
        AppRun.settle(200);
        assertNull(AppRun.shownDialog());
    }

    /** Picks Report in the popup menu that shows, fills the report dialog and sends it. */
    private static void sendReport() {
        ShadowToast.reset();
        Taps.popupItem("Report");
        View form = AppRun.shownDialog().findViewById(R.id.edt_email).getRootView();
        ((EditText) form.findViewById(R.id.edt_email)).setText("viewer@mail.example");
        ((EditText) form.findViewById(R.id.edt_reason)).setText("Wrong category");
        form.findViewById(R.id.btn_ok).performClick();
    }

    private static void assertFailed() {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "failed".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertNull(AppRun.shownDialog());
    }
}
