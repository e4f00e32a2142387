package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvalia.tube.video.app.activitys.MainActivity;
import com.melvalia.tube.video.app.advertise.App;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import adcache.listener.FavoriteDao;
import adcache.listener.LikedEntry;
import adcache.listener.TitledFragmentAdapter;
import stubserver.StubServer;

/** Drives the list screens as a user does and reads what they show (for the list tests). */
final class Lists {
    static final Map<String, Integer> savedViews = new HashMap<>();
    private static int savedVideos, savedReports;
    private static boolean saved;

    /** Notes the server state that restore() puts back, once until then. */
    private static void save(StubServer server) {
        synchronized (server) {
            if (saved) {
                return;
            }
            saved = true;
            savedVideos = server.videos.size();
            savedReports = server.reports.size();
            for (StubServer.Video video : server.videos) {
                savedViews.put(video.id, video.views);
            }
        }
    }

    /** Starts the app, after noting the server state that restore() puts back. */
    static MainActivity start() {
        save(AppRun.server());
        try {
            App.dismiss();
        } catch (IllegalStateException e) {
            // the loading dialog of an earlier test's activity, whose window Robolectric has reset
            App.dismiss();
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void restore() {
        StubServer server = AppRun.server();
        synchronized (server) {
            server.videos.subList(savedVideos, server.videos.size()).clear();
            server.reports.subList(savedReports, server.reports.size()).clear();
            for (StubServer.Video video : server.videos) {
                video.views = savedViews.get(video.id);
            }
            saved = false;
            server.failing.clear();
            server.withoutData.clear();
        }
    }

    /** Adds a video to the server (until restore()). */
    static void addVideo(String catId, String title, String date) {
        StubServer server = AppRun.server();
        save(server);
        synchronized (server) {
            StubServer.Video video = new StubServer.Video();
            video.id = String.valueOf(server.videos.size() + 1);
            video.catId = catId;
            video.title = title;
            video.duration = "01:00";
            video.thumb = "v" + video.id + ".png";
            video.views = 50 + server.videos.size();
            video.createdDate = date;
            server.videos.add(video);
        }
    }

    /** The server's videos of a category (null = all), newest first or most viewed first. */
    static List<StubServer.Video> videos(String catId, final boolean popular) {
        List<StubServer.Video> list = new ArrayList<>();
        synchronized (AppRun.server()) {
            for (StubServer.Video video : AppRun.server().videos) {
                if (catId == null || video.catId.equals(catId)) {
                    list.add(video);
                }
            }
        }
        Collections.sort(list, new Comparator<StubServer.Video>() {
            @Override
            public int compare(StubServer.Video a, StubServer.Video b) {
                int byDate = b.createdDate.compareTo(a.createdDate);
                return popular && a.views != b.views ? b.views - a.views
                        : byDate != 0 ? byDate : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    /** The rows a feed shows for these videos: an ad slot in every fifth row. */
    static List<String> feed(List<StubServer.Video> videos) {
        List<String> rows = new ArrayList<>();
        for (StubServer.Video video : videos) {
            rows.add(row(video));
        }
        for (int k = 1; k <= videos.size() / 5; k++) {
            rows.add(5 * k - 1, "AD");
        }
        return rows;
    }

    static String row(StubServer.Video video) {
        synchronized (AppRun.server()) {
            return video.title + "|" + video.duration + "|" + category(video) + "|" + video.views + " Views";
        }
    }

    static String category(StubServer.Video video) {
        return AppRun.server().categories.get(Integer.parseInt(video.catId) - 1).name;
    }

    /** The id of the video shown in the row, or null. */
    static String id(RecyclerView list, int row) {
        String title = rowText(list, row).split("\\|")[0];
        for (StubServer.Video video : videos(null, false)) {
            if (video.title.equals(title)) {
                return video.id;
            }
        }
        return null;
    }

    /** The reports sent since start(). */
    static List<StubServer.Report> newReports() {
        synchronized (AppRun.server()) {
            return new ArrayList<>(AppRun.server().reports.subList(savedReports, AppRun.server().reports.size()));
        }
    }

    /** How many times the app has asked the server for the backend call (as "videos/report.php"). */
    static int asked(String call) {
        int count = 0;
        synchronized (AppRun.server().requestLog) {
            for (String request : AppRun.server().requestLog) {
                count += request.endsWith("/funtube/api/" + call) ? 1 : 0;
            }
        }
        return count;
    }

    /** Waits until the app has asked for the backend call more than asked times, and lets the reply land. */
    static void replied(final String call, final int asked) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked(call) > asked;
            }
        });
        AppRun.settle(300);
    }

    static void waitFor(Callable<Boolean> condition) {
        assertTrue(AppRun.idleUntil(condition));
    }

    /** Waits until no progress dialog shows (a list's "Please wait..." or the app's "Loading..."). */
    static void noProgressDialog() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the image view shows a picture from the server (Picasso's batches need the clock to move). */
    static void loaded(final ImageView image) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return image.getDrawable() instanceof BitmapDrawable
                        && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.video_placeholder;
            }
        });
    }

    /** Selects a tab of the main screen and returns the view of its page. */
    static View tab(MainActivity activity, int index) {
        return page(activity.findViewById(R.id.tabLayout), activity.findViewById(R.id.view_pager), index);
    }

    /** Selects a tab of a category screen and returns the view of its page. */
    static View categoryTab(Fragment screen, int index) {
        return page(screen.getView().findViewById(R.id.cat_tab), screen.getView().findViewById(R.id.view_pager_tab), index);
    }

    private static View page(TabLayout tabs, ViewPager pager, int index) {
        tabs.getTabAt(index).select();
        idle();
        return ((TitledFragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The screen added over the tabs, or null. */
    static Fragment top(MainActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
    }

    /** The list under root, once it shows at least the given number of rows. */
    static RecyclerView list(View root, int id, final int rows) {
        final RecyclerView list = root.findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() >= rows && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /** What each row of the list shows: "title|length|category|N Views", "AD" or "LOADING". */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(rowText(list, i));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    static String rowText(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        View row = holder.itemView;
        if (row.findViewById(R.id.progressbar_load_more) != null) {
            return "LOADING";
        }
        if (row.findViewById(R.id.txt_video_title) == null) {
            return "AD";
        }
        adapter.bindViewHolder(holder, position);
        return text(row, R.id.txt_video_title) + "|" + text(row, R.id.txt_video_len) + "|"
                + text(row, R.id.txt_category) + "|" + text(row, R.id.txt_view_count);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown row at the position, scrolled into view. */
    static View shownRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " shows", holder);
        return holder.itemView;
    }

    /** Scrolls to the last row and waits for the next page; returns whether the loading row showed. */
    static boolean scrollToEnd(final RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        boolean loading = shownRow(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.progressbar_load_more) != null;
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"LOADING".equals(rowText(list, list.getAdapter().getItemCount() - 1));
            }
        });
        return loading;
    }

    /** Scrolls back to the top and then to the end again, as a user does to retry; see scrollToEnd. */
    static boolean scrollAgain(RecyclerView list) {
        list.scrollToPosition(0);
        idle();
        return scrollToEnd(list);
    }

    /** Pulls the page's list down to refresh it and waits until the reply has reached the list. */
    static void refresh(View page) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        final RecyclerView list = find(page, RecyclerView.class);
        final RecyclerView.Adapter before = list.getAdapter();
        find(page, SwipeRefreshLayout.class).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(page, SwipeRefreshLayout.class))).onRefresh();
        final boolean[] changed = {false};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        before.registerAdapterDataObserver(observer);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return changed[0] || list.getAdapter() != before;
            }
        });
        before.unregisterAdapterDataObserver(observer);
        idle();
    }

    /** Pulls the page's list down to refresh it, without waiting for a reply (which may fail). */
    static void pull(View page) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        find(page, SwipeRefreshLayout.class).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(find(page, SwipeRefreshLayout.class))).onRefresh();
    }

    /** Waits until the page's refresh spinner has stopped (after a pull's reply or failure). */
    static void stopped(final View page) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !find(page, SwipeRefreshLayout.class).isRefreshing();
            }
        });
    }

    static boolean filled(ImageView heart) {
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.fav_filled_icon;
    }

    static ImageView heart(RecyclerView list, int row) {
        return shownRow(list, row).findViewById(R.id.img_like_icon);
    }

    static Set<String> likes(FavoriteDao store) {
        Set<String> ids = new HashSet<>();
        for (LikedEntry like : store.getLikes()) {
            ids.add(like.title);
        }
        return ids;
    }

    /**
     * Likes the first two rows with two-digit ids (ids "1".."9" are liked before), checks the store and,
     * after a refresh, the hearts; then unlikes both. Returns the ids liked.
     */
    static List<String> likeAndUnlike(FavoriteDao store, View page, RecyclerView list) throws Exception {
        Set<String> before = likes(store);
        List<Integer> rows = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; rows.size() < 3; i++) {
            String id = id(list, i);
            if (id != null && id.length() == 2) {
                rows.add(i);
                ids.add(id);
            }
        }
        heart(list, rows.get(0)).performClick();
        heart(list, rows.get(1)).performClick();
        Set<String> expected = new HashSet<>(before);
        expected.addAll(ids.subList(0, 2));
        assertEquals(expected, likes(store));
        refresh(page);
        assertTrue(filled(heart(list, rows.get(0))));
        assertTrue(filled(heart(list, rows.get(1))));
        assertFalse(filled(heart(list, rows.get(2))));
        heart(list, rows.get(0)).performClick();
        assertFalse(filled(heart(list, rows.get(0))));
        heart(list, rows.get(1)).performClick();
        assertEquals(before, likes(store));
        return ids.subList(0, 2);
    }

    /**
     * Likes two rows; the other likes go elsewhere (as in Favourites), then the second row is unliked here,
     * so none is left: after a refresh no shown heart is filled. Puts the likes back.
     */
    static void heartsFollowTheStore(FavoriteDao store, View page, RecyclerView list) throws Exception {
        Set<String> before = likes(store);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; rows.size() < 2; i++) {
            if (id(list, i) != null && !before.contains(id(list, i))) {
                rows.add(i);
            }
        }
        heart(list, rows.get(0)).performClick();
        heart(list, rows.get(1)).performClick();
        for (String id : likes(store)) {
            if (!id.equals(id(list, rows.get(1)))) {
                store.deleteLike(id);
            }
        }
        heart(list, rows.get(1)).performClick();
        assertTrue(likes(store).isEmpty());
        refresh(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView heart = list.getChildAt(i).findViewById(R.id.img_like_icon);
            assertTrue("no heart is filled", heart == null || !filled(heart));
        }
        for (String id : before) {
            store.insertLike(id, "0");
        }
    }

    /** Taps the row's menu icon, then "Report" in the menu that opens; returns the report dialog. */
    static Dialog openReport(RecyclerView list, int position) {
        shownRow(list, position).findViewById(R.id.img_menu).performClick();
        idle();
        ListView menu = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.isShown() && find(root, ListView.class) != null) {
                menu = find(root, ListView.class);
            }
        }
        assertNotNull("the row's menu shows", menu);
        assertEquals("Report", find(menu.getAdapter().getView(0, null, menu), TextView.class).getText().toString());
        menu.performItemClick(null, 0, 0);
        idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.edt_email) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no report dialog");
    }

    /** Sends a valid report of the row while the server fails it (HTTP 500, no answer, status "0"). */
    static void reportFails(RecyclerView list, int row) {
        for (int failure : new int[]{500, 0, 200}) {
            AppRun.server().failing.put("videos/report.php", failure);
            Dialog dialog = openReport(list, row);
            ((EditText) dialog.findViewById(R.id.edt_email)).setText("a@b.co");
            ((EditText) dialog.findViewById(R.id.edt_reason)).setText("Spam");
            ShadowToast.reset();
            dialog.findViewById(R.id.btn_ok).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "failed".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            assertFalse("the loading dialog has gone", ShadowDialog.getLatestDialog().isShowing());
        }
        AppRun.server().failing.remove("videos/report.php");
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
