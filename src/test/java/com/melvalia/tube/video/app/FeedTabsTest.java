package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melvalia.tube.video.app.activitys.MainActivity;
import com.melvalia.tube.video.app.activitys.SearchActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import adcache.listener.FavoriteDao;
import adcache.listener.FavoriteFragment;
import adcache.listener.VideoDetailFragment;
import stubserver.StubServer;

/** The RECENT and POPULAR tabs of the main screen: paging, likes, reports, the detail screen, the menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {

    @After
    public void restoreServer() {
        Lists.restore();
    }

    @Test
    public void recentTabPagesWithAnAdInEveryFifthRowUntilAnEmptyPage() throws Exception {
        MainActivity activity = Lists.start();
        RecyclerView list = Lists.list(Lists.tab(activity, 1), R.id.rv_home, 1);
        List<StubServer.Video> all = Lists.videos(null, false);
        assertEquals(Lists.feed(all.subList(0, StubServer.PAGE_SIZE)), Lists.rows(list));
        AdView ad = (AdView) ((ViewGroup) Lists.shownRow(list, 4)).getChildAt(0);
        Field size = AdView.class.getDeclaredField("adSize");
        size.setAccessible(true);
        float density = list.getResources().getDisplayMetrics().density;
        assertEquals((int) (list.getWidth() / density), ((AdSize) size.get(ad)).getWidth());

        assertTrue("the loading row shows at the end", Lists.scrollToEnd(list));
        assertEquals(Lists.feed(all), Lists.rows(list));
        pauseAndResume(activity);
        assertTrue(Lists.scrollToEnd(list));
        assertEquals("an empty page adds nothing", Lists.feed(all), Lists.rows(list));
        assertFalse("paging has ended", Lists.scrollToEnd(list));
    }

    @Test
    public void popularTabPagesMostViewedFirstUntilAnEmptyPageAndRefreshes() throws Exception {
        MainActivity activity = Lists.start();
        View page = Lists.tab(activity, 2);
        RecyclerView list = Lists.list(page, R.id.rv_popular, 1);
        List<StubServer.Video> all = Lists.videos(null, true);
        assertEquals(Lists.feed(all.subList(0, StubServer.PAGE_SIZE)), Lists.rows(list));

        assertTrue(Lists.scrollToEnd(list));
        assertEquals(Lists.feed(all), Lists.rows(list));
        pauseAndResume(activity);
        assertTrue(Lists.scrollToEnd(list));
        assertFalse(Lists.scrollToEnd(list));
        assertEquals(Lists.feed(all), Lists.rows(list));

        Lists.refresh(page);
        assertEquals(Lists.feed(Lists.videos(null, true).subList(0, StubServer.PAGE_SIZE)), Lists.rows(list));
        assertFalse(Lists.find(page, SwipeRefreshLayout.class).isRefreshing());
    }

    @Test
    public void aFailedPageOrPullLeavesNoDialogOrStaleRowAndTheNextScrollAsksForThatPageAgain() throws Exception {
        String[] calls = {"videos/recent_video.php", "videos/popular_video.php"};
        for (String call : calls) {
            AppRun.server().failing.put(call, 0);
        }
        MainActivity activity = Lists.start();
        for (int tab = 1; tab <= 2; tab++) {
            View page = Lists.tab(activity, tab);
            Lists.noProgressDialog();
            AppRun.server().failing.remove(calls[tab - 1]);
            Lists.refresh(page);
            RecyclerView list = Lists.list(page, tab == 1 ? R.id.rv_home : R.id.rv_popular, 1);
            AppRun.server().failing.put(calls[tab - 1], 0);
            Lists.pull(page);
            Lists.stopped(page);
            assertEquals("a failed pull leaves no stale rows for the next page to replace", 0, Lists.rows(list).size());
            AppRun.server().failing.clear();
            Lists.refresh(page);
            List<StubServer.Video> all = Lists.videos(null, tab == 2);
            for (int status : new int[]{500, 200, 0}) {
                AppRun.server().failing.put(calls[tab - 1], status);
                assertTrue(Lists.scrollAgain(list));
                assertEquals("tab " + tab + " after " + status, Lists.feed(all.subList(0, StubServer.PAGE_SIZE)), Lists.rows(list));
            }
            AppRun.server().failing.clear();
            assertTrue(Lists.scrollAgain(list));
            assertEquals(Lists.feed(all), Lists.rows(list));
            assertTrue(Lists.scrollToEnd(list));
            assertFalse(Lists.scrollToEnd(list));
            assertEquals(Lists.feed(all), Lists.rows(list));
            assertFalse(Lists.find(page, SwipeRefreshLayout.class).isRefreshing());
        }
    }

    @Test
    public void heartTogglesTheStoredLikeByExactIdAndCountsAView() throws Exception {
        FavoriteDao store = new FavoriteDao(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 9; id++) {
            store.insertLike(String.valueOf(id), "0");
        }
        View page = Lists.tab(Lists.start(), 1);
        RecyclerView list = Lists.list(page, R.id.rv_home, 1);
        final String liked = Lists.likeAndUnlike(store, page, list).get(0);
        Lists.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (AppRun.server()) {
                    return AppRun.server().video(liked).views == Lists.savedViews.get(liked) + 1;
                }
            }
        });
        Lists.heartsFollowTheStore(store, page, list);
    }

    @Test
    public void reportDialogRefusesBadInputAndSendsAValidReport() {
        RecyclerView list = Lists.list(Lists.tab(Lists.start(), 1), R.id.rv_home, 6);
        Dialog dialog = Lists.openReport(list, 5);
        EditText email = dialog.findViewById(R.id.edt_email);
        EditText reason = dialog.findViewById(R.id.edt_reason);

        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowToast.showedToast("Email is empty."));
        assertTrue(ShadowToast.showedToast("Reason box is empty."));
        email.setText("someone@example");
        reason.setText("Spam");
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Email is not valid", ShadowToast.getTextOfLatestToast());
        email.setText("someone@example.com");
        reason.setText("");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Reason box is empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(Lists.newReports().isEmpty());

        reason.setText("Spam");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        Lists.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "successful".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        StubServer.Report report = Lists.newReports().get(0);
        assertEquals(Arrays.asList(Lists.videos(null, false).get(4).id, "someone@example.com", "Spam"),
                Arrays.asList(report.videoId, report.email, report.reason));
    }

    @Test
    public void aFailedReportShowsFailedAndLeavesNoDialog() {
        Lists.reportFails(Lists.list(Lists.tab(Lists.start(), 1), R.id.rv_home, 6), 5);
        assertTrue(Lists.newReports().isEmpty());
    }

    @Test
    public void tappingARowOpensItsVideoAndBackReturnsToTheList() {
        MainActivity activity = Lists.start();
        RecyclerView list = Lists.list(Lists.tab(activity, 1), R.id.rv_home, 6);
        StubServer.Video video = Lists.videos(null, false).get(4);
        List<String> expected = Arrays.asList(video.id, "http://videos.example/api/stream.php?id=" + video.id,
                video.title, String.valueOf(video.views), Lists.category(video));
        Lists.shownRow(list, 5).findViewById(R.id.img_video_thumnail).performClick();

        VideoDetailFragment detail = (VideoDetailFragment) Lists.top(activity);
        List<String> args = new ArrayList<>();
        for (String key : new String[]{"videoId", "videoUrl", "videoTitle", "videoView", "videoCate"}) {
            args.add(detail.getArguments().getString(key));
        }
        assertEquals(expected, args);
        activity.onBackPressed();
        assertNull(Lists.top(activity));
        assertTrue(list.isShown());
    }

    @Test
    public void optionsMenuOpensFavouritesAndSearch() {
        MainActivity activity = Lists.start();
        Lists.tab(activity, 1);
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main_activity);
        toolbar.getMenu().performIdentifierAction(R.id.menu_fav, 0);
        assertTrue(Lists.top(activity) instanceof FavoriteFragment);

        activity.onBackPressed();
        assertNull(Lists.top(activity));
        Lists.tab(activity, 2);
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Leaves the screen and comes back, as opening Search and pressing Back does. */
    private static void pauseAndResume(MainActivity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        Lists.idle();
    }
}
