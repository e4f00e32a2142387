package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.melvalia.tube.video.app.activitys.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import adcache.listener.CategoryTabsProgressFragment;
import adcache.listener.HomeVideoAdapter;
import adcache.listener.LoadMoreListener;
import adcache.listener.TitledFragmentAdapter;
import adcache.listener.VideoDetailFragment;
import stubserver.StubServer;

/** The HOME and CATEGORIES tabs and the category screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndCategoriesTest {
    static final int[] ICONS = {R.id.iv_category_funny, R.id.iv_category_adventure, R.id.iv_category_cartoon,
            R.id.iv_category_science};

    @After
    public void restoreServer() {
        Lists.restore();
    }

    @Test
    public void homeShowsTheNewestVideosInTwoColumnsRefreshesAndSwitchesTabs() throws Exception {
        MainActivity activity = Lists.start();
        View home = Lists.tab(activity, 0);
        assertEquals("HOME shows no dead menu item", 0, menu(activity).size());
        RecyclerView grid = Lists.list(home, R.id.rec_home_recent_video, StubServer.PAGE_SIZE);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(videoRows(), Lists.rows(grid));
        Lists.loaded((ImageView) Lists.shownRow(grid, 0).findViewById(R.id.img_video_thumnail));

        Lists.addVideo("3", "Fresh Upload", "2030-01-01 10:00:00");
        Lists.refresh(home);
        assertEquals("Fresh Upload", videoRows().get(0).split("\\|")[0]);
        assertEquals(videoRows(), Lists.rows(grid));

        ViewPager pager = activity.findViewById(R.id.view_pager);
        home.findViewById(R.id.btn_click_recent).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.btn_cate).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void homeAndCategoriesCloseTheirLoadingDialogWhenAPullFails() throws Exception {
        MainActivity activity = Lists.start();
        View home = Lists.tab(activity, 0);
        RecyclerView grid = Lists.list(home, R.id.rec_home_recent_video, StubServer.PAGE_SIZE);
        // RECENT, created with HOME, closes the app's dialog when its page comes; it has come before the pulls
        ViewPager pager = activity.findViewById(R.id.view_pager);
        Lists.list(((TitledFragmentAdapter) pager.getAdapter()).getItem(1).getView(), R.id.rv_home, 1);
        for (int status : new int[]{500, 200, 0}) {
            AppRun.server().failing.put("videos/recent_video.php", status);
            Lists.pull(home);
            Lists.noProgressDialog();
            Lists.idle();
            assertEquals("the grid shows no stale rows to tap", 0, grid.getChildCount());
        }
        AppRun.server().failing.clear();
        Lists.refresh(home);
        assertEquals(videoRows(), Lists.rows(grid));

        Lists.list(Lists.tab(activity, 2), R.id.rv_popular, 1);
        View page = Lists.tab(activity, 3);
        Lists.list(page, R.id.rv_categories, 4);
        for (int status : new int[]{500, 200, 0}) {
            AppRun.server().failing.put("videos/categories.php", status);
            Lists.pull(page);
            Lists.noProgressDialog();
        }
        AppRun.server().failing.clear();
        Lists.refresh(page);
        assertEquals(cardTexts(), cards(Lists.list(page, R.id.rv_categories, 4)));
    }

    /** HOME's grid does not call its load-more hook when scrolled; this calls it as a scroll to the end would. */
    @Test
    public void homeLoadMoreAsksForAFailedPageAgainAndKeepsItsPageThroughAPullOrAPause() throws Exception {
        MainActivity activity = Lists.start();
        View home = Lists.tab(activity, 0);
        RecyclerView grid = Lists.list(home, R.id.rec_home_recent_video, StubServer.PAGE_SIZE);
        LoadMoreListener loadMore = ((HomeVideoAdapter) grid.getAdapter()).loadMoreListener;
        List<String> all = new ArrayList<>();
        for (StubServer.Video video : Lists.videos(null, false)) {
            all.add(Lists.row(video));
        }

        loadMore.onDone();
        Lists.idle();
        Lists.refresh(home);
        assertEquals("pulled while a load-more was pending", videoRows(), Lists.rows(grid));
        loadedMore(grid, all.size());
        assertEquals(all, Lists.rows(grid));

        Lists.refresh(home);
        AppRun.server().failing.put("videos/recent_video.php", 0);
        loadMore.onDone();
        loadedMore(grid, StubServer.PAGE_SIZE);
        assertEquals(videoRows(), Lists.rows(grid));
        AppRun.server().failing.clear();
        loadMore.onDone();
        loadedMore(grid, all.size());
        assertEquals(all, Lists.rows(grid));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        loadMore.onDone();
        loadedMore(grid, all.size());
        Lists.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("No More Data Available");
            }
        });
        assertEquals(all, Lists.rows(grid));
    }

    /** Lets the page that HOME asks for a second after its load-more hook land, until the grid holds the rows. */
    private static void loadedMore(final RecyclerView grid, final int rows) {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Lists.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == rows;
            }
        });
    }

    @Test
    public void homeIconsOpenEachCategoryWithOnlyItsVideosAndBackCloses() throws Exception {
        MainActivity activity = Lists.start();
        String[] titles = {"Funny", "Adventure", "Cartoons", "Science & Technology"};
        for (int i = 0; i < ICONS.length; i++) {
            Lists.tab(activity, 0).findViewById(ICONS[i]).performClick();
            Fragment screen = Lists.top(activity);
            checkCategoryScreen(screen, titles[i], String.valueOf(i + 1));
            assertEquals(2, menu(activity).size());
            screen.getView().findViewById(R.id.toolabr_menu_icon).performClick();
            assertNull(Lists.top(activity));
            assertEquals("HOME after Back shows no dead menu item", 0, menu(activity).size());
        }
        Lists.tab(activity, 0).findViewById(ICONS[3]).performClick();
        RecyclerView list = Lists.list(Lists.categoryTab(Lists.top(activity), 1), R.id.rv_popular, 1);
        Lists.shownRow(list, 0).findViewById(R.id.img_video_thumnail).performClick();
        assertEquals(VideoDetailFragment.class, Lists.top(activity).getClass());
        assertEquals("a detail shows no dead menu item", 0, menu(activity).size());
        activity.onBackPressed();
        assertNull(Lists.top(activity));
        assertEquals(0, menu(activity).size());
    }

    private static Menu menu(MainActivity activity) {
        Lists.idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar_main_activity)).getMenu();
    }

    @Test
    public void categoriesTabShowsItsCardsRefreshesAndACardOpensItsCategory() throws Exception {
        MainActivity activity = Lists.start();
        View page = Lists.tab(activity, 3);
        RecyclerView cards = Lists.list(page, R.id.rv_categories, 4);
        assertEquals(cardTexts(), cards(cards));
        Lists.loaded((ImageView) Lists.shownRow(cards, 0).findViewById(R.id.ca_image_categories));

        Lists.addVideo("2", "Canyon Swing", "2030-01-01 10:00:00");
        Lists.refresh(page);
        cards = Lists.list(page, R.id.rv_categories, 4);
        assertEquals(cardTexts(), cards(cards));

        Lists.shownRow(cards, 2).findViewById(R.id.cardView_click).performClick();
        Fragment screen = Lists.top(activity);
        assertEquals(CategoryTabsProgressFragment.class, screen.getClass());
        checkCategoryScreen(screen, "Cartoons", "3");
    }

    @Test
    public void categoriesTabOutlivesRepliesWithoutBodyOrDataAndShowsItsCardsOnAPull() throws Exception {
        AppRun.server().failing.put("videos/categories.php", 204);
        int asked = Lists.asked("videos/categories.php");
        View page = Lists.tab(Lists.start(), 3);
        Lists.replied("videos/categories.php", asked);
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) field.get(Lists.find(page, SwipeRefreshLayout.class));
        AppRun.server().failing.clear();
        AppRun.server().withoutData.add("videos/categories.php");
        asked = Lists.asked("videos/categories.php");
        pull.onRefresh();
        Lists.replied("videos/categories.php", asked);
        AppRun.server().withoutData.clear();
        pull.onRefresh();
        assertEquals(cardTexts(), cards(Lists.list(page, R.id.rv_categories, 4)));
    }

    /** The screen's title, its two tabs, and the category's newest and most viewed videos in them. */
    static void checkCategoryScreen(Fragment screen, String title, String catId) throws Exception {
        View view = screen.getView();
        assertEquals(title, Lists.text(view, R.id.txt_toolbar_title_cate));
        TabLayout tabs = view.findViewById(R.id.cat_tab);
        assertEquals(Arrays.asList("RECENT", "POPULAR"),
                Arrays.asList(String.valueOf(tabs.getTabAt(0).getText()), String.valueOf(tabs.getTabAt(1).getText())));
        RecyclerView recent = Lists.list(Lists.categoryTab(screen, 0), R.id.rv_home, 1);
        assertEquals(Lists.feed(Lists.videos(catId, false)), Lists.rows(recent));
        View popularPage = Lists.categoryTab(screen, 1);
        RecyclerView popular = Lists.list(popularPage, R.id.rv_popular, 1);
        assertEquals(Lists.feed(Lists.videos(catId, true)), Lists.rows(popular));
        Lists.addVideo(catId, "Pulled In", "2020-01-01 10:00:00");
        Lists.refresh(popularPage);
        assertEquals(Lists.feed(Lists.videos(catId, true)), Lists.rows(popular));
        assertFalse(Lists.find(popularPage, SwipeRefreshLayout.class).isRefreshing());
        View progress = view.findViewById(R.id.progressbar);
        if (progress != null) {
            assertNotEquals("the progress bar has gone", View.VISIBLE, progress.getVisibility());
        }
    }

    private static List<String> videoRows() {
        List<String> rows = new ArrayList<>();
        for (StubServer.Video video : Lists.videos(null, false).subList(0, StubServer.PAGE_SIZE)) {
            rows.add(Lists.row(video));
        }
        return rows;
    }

    private static List<String> cardTexts() {
        List<String> cards = new ArrayList<>();
        for (StubServer.Category category : AppRun.server().categories) {
            cards.add(category.name + "|" + Lists.videos(category.id, false).size() + " Videos");
        }
        return cards;
    }

    @SuppressWarnings("unchecked")
    private static List<String> cards(RecyclerView list) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            cards.add(Lists.text(holder.itemView, R.id.txt_categorie_name) + "|" + Lists.text(holder.itemView, R.id.txt_total_video));
        }
        return cards;
    }
}
