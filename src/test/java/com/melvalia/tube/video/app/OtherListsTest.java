package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melvalia.tube.video.app.activitys.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import adcache.listener.FavoriteDao;
import adcache.listener.VideoDetailFragment;
import stubserver.StubServer;

/** HOME, POPULAR and the category screens' lists, each with its own copy of paging, likes, reports and taps. */
@RunWith(RobolectricTestRunner.class)
public class OtherListsTest {

    @After
    public void restoreServer() {
        Lists.restore();
    }

    /** Gives each category more than a page of videos (until restore). */
    private static void addExtras() {
        for (int c = 1; c <= 4; c++) {
            for (int k = 0; k < StubServer.PAGE_SIZE - 6; k++) {
                Lists.addVideo(String.valueOf(c), "Extra " + c + "-" + k, "2030-01-" + (10 + k) + " 10:00:00");
            }
        }
    }

    @Test
    public void eachCategoryListPagesOnlyItsOwnVideosEvenAfterARefresh() throws Exception {
        addExtras();
        MainActivity activity = Lists.start();
        for (int c = 1; c <= 4; c++) {
            for (int tab = 0; tab < 2; tab++) {
                Lists.tab(activity, 0).findViewById(HomeAndCategoriesTest.ICONS[c - 1]).performClick();
                View page = Lists.categoryTab(Lists.top(activity), tab);
                RecyclerView list = Lists.list(page, tab == 0 ? R.id.rv_home : R.id.rv_popular, 1);
                List<StubServer.Video> all = Lists.videos(String.valueOf(c), tab == 1);
                assertEquals(Lists.feed(all.subList(0, StubServer.PAGE_SIZE)), Lists.rows(list));
                Lists.refresh(page);

                assertTrue(Lists.scrollToEnd(list));
                assertEquals("category " + c + " tab " + tab, Lists.feed(all), Lists.rows(list));
                assertTrue(Lists.scrollToEnd(list));
                assertFalse(Lists.scrollToEnd(list));
                assertEquals(Lists.feed(all), Lists.rows(list));
                activity.onBackPressed();
                assertNull(Lists.top(activity));
            }
        }
    }

    @Test
    public void eachCategoryListGetsOverAFailedPageOrPullAndKeepsItsPageThroughAPause() throws Exception {
        addExtras();
        MainActivity activity = Lists.start();
        for (int c = 1; c <= 4; c++) {
            for (int tab = 0; tab < 2; tab++) {
                String call = tab == 0 ? "videos/recent_video_by_tab.php" : "videos/popular_video_by_tab.php";
                AppRun.server().failing.put(call, 0);
                Lists.tab(activity, 0).findViewById(HomeAndCategoriesTest.ICONS[c - 1]).performClick();
                View page = Lists.categoryTab(Lists.top(activity), tab);
                Lists.noProgressDialog();
                AppRun.server().failing.clear();
                Lists.refresh(page);
                RecyclerView list = Lists.list(page, tab == 0 ? R.id.rv_home : R.id.rv_popular, 1);
                AppRun.server().failing.put(call, 500);
                Lists.pull(page);
                Lists.stopped(page);
                assertEquals("a failed pull leaves no stale rows for the next page to replace", 0, Lists.rows(list).size());
                AppRun.server().failing.clear();
                Lists.refresh(page);
                List<StubServer.Video> all = Lists.videos(String.valueOf(c), tab == 1);
                for (int status : new int[]{500, 0}) {
                    AppRun.server().failing.put(call, status);
                    assertTrue(Lists.scrollAgain(list));
                    assertEquals("category " + c + " tab " + tab + " after " + status,
                            Lists.feed(all.subList(0, StubServer.PAGE_SIZE)), Lists.rows(list));
                }
                AppRun.server().failing.clear();
                assertTrue(Lists.scrollAgain(list));
                assertEquals(Lists.feed(all), Lists.rows(list));
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
                InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
                assertTrue(Lists.scrollToEnd(list));
                assertFalse(Lists.scrollToEnd(list));
                assertEquals("after a pause the next page is not page 1 again", Lists.feed(all), Lists.rows(list));
                activity.onBackPressed();
                assertNull(Lists.top(activity));
            }
        }
    }

    @Test
    public void everyOtherListTogglesLikesByExactIdReportsAndOpensTheVideoOfItsRow() throws Exception {
        FavoriteDao store = new FavoriteDao(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 9; id++) {
            store.insertLike(String.valueOf(id), "0");
        }
        MainActivity activity = Lists.start();
        View home = Lists.tab(activity, 0);
        check(activity, store, home, Lists.list(home, R.id.rec_home_recent_video, 1), 1);
        View popular = Lists.tab(activity, 2);
        check(activity, store, popular, Lists.list(popular, R.id.rv_popular, 1), 5);
        for (int c = 0; c < 4; c++) {
            for (int tab = 0; tab < 2; tab++) {
                Lists.tab(activity, 0).findViewById(HomeAndCategoriesTest.ICONS[c]).performClick();
                View page = Lists.categoryTab(Lists.top(activity), tab);
                check(activity, store, page, Lists.list(page, tab == 0 ? R.id.rv_home : R.id.rv_popular, 1), 5);
            }
        }
    }

    @Test
    public void aReportReplyAfterTheUserLeftClosesTheLoadingDialog() {
        MainActivity activity = Lists.start();
        Dialog dialog = Lists.openReport(Lists.list(Lists.tab(activity, 0), R.id.rec_home_recent_video, 2), 1);
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("a@b.co");
        ((EditText) dialog.findViewById(R.id.edt_reason)).setText("Spam");
        dialog.findViewById(R.id.btn_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        Lists.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Lists.newReports().size() == 1;
            }
        });
        AppRun.settle(300);
        assertFalse(loading.isShowing());
    }

    @Test
    public void aPageReplyWithoutDataAddsNothingAndAPullShowsThePage() throws Exception {
        MainActivity activity = Lists.start();
        // POPULAR, then the POPULAR tabs of Funny and Cartoons and the RECENT tab of Science
        String[] calls = {"popular_video", "popular_video_by_tab", "popular_video_by_tab", "recent_video_by_tab"};
        int[] icons = {-1, 0, 2, 3};
        for (int k = 0; k < calls.length; k++) {
            String call = "videos/" + calls[k] + ".php";
            AppRun.server().withoutData.add(call);
            int asked = Lists.asked(call);
            if (k > 0) {
                Lists.tab(activity, 0).findViewById(HomeAndCategoriesTest.ICONS[icons[k]]).performClick();
            }
            View page = k == 0 ? Lists.tab(activity, 2) : Lists.categoryTab(Lists.top(activity), k == 3 ? 0 : 1);
            Lists.replied(call, asked);
            AppRun.server().withoutData.clear();
            Lists.refresh(page);
            List<StubServer.Video> videos = Lists.videos(k == 0 ? null : String.valueOf(icons[k] + 1), k < 3);
            RecyclerView list = Lists.list(page, k == 3 ? R.id.rv_home : R.id.rv_popular, 1);
            assertEquals(call, Lists.feed(videos.subList(0, Math.min(videos.size(), StubServer.PAGE_SIZE))), Lists.rows(list));
            if (k > 0) {
                activity.onBackPressed();
            }
        }
    }

    private static void check(MainActivity activity, FavoriteDao store, View page, RecyclerView list, int row)
            throws Exception {
        Lists.likeAndUnlike(store, page, list);
        Lists.heartsFollowTheStore(store, page, list);

        final String id = Lists.id(list, row);
        Dialog dialog = Lists.openReport(list, row);
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("a@b.c");
        ((EditText) dialog.findViewById(R.id.edt_reason)).setText("Wrong category");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("a@b.co");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        Lists.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Lists.newReports().size() == 1 && id.equals(Lists.newReports().get(0).videoId);
            }
        });
        Lists.restore();
        Lists.reportFails(list, row);

        Lists.shownRow(list, row).findViewById(R.id.img_video_thumnail).performClick();
        assertEquals(id, ((VideoDetailFragment) Lists.top(activity)).getArguments().getString("videoId"));
        activity.onBackPressed();
        assertNull(Lists.top(activity));
    }
}
