package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvalia.tube.video.app.activitys.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import adcache.listener.FavoriteDao;
import adcache.listener.SearchResultAdapter;
import adcache.listener.VideoSummary;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StubServer server;
    private SearchActivity activity;
    private SearchView box;
    private RecyclerView list;

    @Before
    public void startSearch() {
        server = AppRun.server();
        AppRun.streams();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        box = activity.findViewById(R.id.searchView);
        list = activity.findViewById(R.id.rv_search);
    }

    @After
    public void answerAgain() {
        server.failing.clear();
    }

    /** The titles of the server's videos that contain the text, newest first. */
    private List<String> matches(String text) {
        List<String> titles = new ArrayList<>();
        for (int id = server.videos.size(); id > 0; id--) {
            String title = server.video(String.valueOf(id)).title;
            if (title.toLowerCase(Locale.ROOT).contains(text)) {
                titles.add(title);
            }
        }
        return titles;
    }

    private int rowsAfter(final int count) {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        }));
        return count;
    }

    /** The titles of the result rows (the loading row is null). */
    private List<String> rows(final int count) {
        assertTrue(count + " rows", AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        }));
        List<String> titles = new ArrayList<>();
        for (VideoSummary video : ((SearchResultAdapter) list.getAdapter()).items) {
            titles.add(video == null ? null : video.title);
        }
        return titles;
    }

    /** Sends a report from the popup that shows while the server answers it with this HTTP status (0: not at all). */
    static void failedReport(StubServer server, int status) {
        server.failing.put("videos/report.php", status);
        Taps.popupItem("Report");
        View form = AppRun.shownDialog().findViewById(R.id.edt_email).getRootView();
        ((EditText) form.findViewById(R.id.edt_email)).setText("viewer@mail.example");
        ((EditText) form.findViewById(R.id.edt_reason)).setText("Wrong category");
        ShadowToast.reset();
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "failed".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertNull("the progress dialog is gone", AppRun.shownDialog());
    }

    @Test
    public void aQueryListsMatchesInPagesANewQueryStartsAtTheFirstPageNoMatchShowsTheMessage() {
        List<String> e = matches("e");
        box.setQuery("e", true);
        assertEquals(e.subList(0, 20), rows(20));
        assertEquals(e.get(0), ((TextView) list.getChildAt(0).findViewById(R.id.txt_video_title)).getText().toString());

        list.scrollBy(0, 100000);
        assertEquals(null, rows(21).get(20));
        list.scrollBy(0, 1000);
        assertNotNull(list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.progressbar_load_more));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(e, rows(e.size()));

        list.scrollToPosition(0);
        box.setQuery("a", true);
        assertEquals(matches("a").subList(0, 20), rows(20));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_likes_message).getVisibility());

        box.setQuery("zebra", true);
        final View message = activity.findViewById(R.id.txt_likes_message);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aFailedPageStopsTheBarAndAFailedNextPageIsAskedForAgain() {
        server.failing.put("videos/search.php", 500);
        box.setQuery("e", true);
        final View bar = activity.findViewById(R.id.process);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bar.getVisibility() == View.GONE;
            }
        }));

        server.failing.clear();
        List<String> e = matches("e");
        box.setQuery("e", true);
        assertEquals(e.subList(0, 20), rows(20));
        server.failing.put("videos/search.php", 0);
        list.scrollBy(0, 100000);
        final SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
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
        assertEquals(e, rows(e.size()));
    }

    @Test
    public void theListScrollsSmoothlyBeforeAnyResultArrives() {
        list.smoothScrollToPosition(0);
        AppRun.settle(50);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aRowLikesReportsAndOpensTheDetail() {
        FavoriteDao likes = new FavoriteDao(activity);
        likes.insertLike("1", "0");
        box.setQuery("kitten", true);
        assertEquals(Collections.singletonList(server.video("19").title), Taps.titles(list, 1));
        Taps.row(list, 0, R.id.img_like_icon);
        assertEquals(Arrays.asList("1", "19"), Taps.likedIds(likes));
        Taps.row(list, 0, R.id.img_like_icon);
        assertEquals(Collections.singletonList("1"), Taps.likedIds(likes));

        Taps.row(list, 0, R.id.img_menu);
        assertEquals("19", Taps.report(server).videoId);
        Taps.row(list, 0, R.id.img_menu);
        failedReport(server, 500);
        Taps.row(list, 0, R.id.img_menu);
        failedReport(server, 0);
        server.failing.clear();
        Taps.row(list, 0, R.id.img_video_thumnail);
        assertEquals(server.video("19").title, Taps.title(Taps.detail(activity)));
    }
}
