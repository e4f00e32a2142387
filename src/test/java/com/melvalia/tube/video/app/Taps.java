package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adcache.listener.FavoriteDao;
import adcache.listener.LikedEntry;
import adcache.listener.VideoDetailFragment;
import stubserver.StubServer;

/** What the user's finger and the device do in the tests: taps on rows and popup menus, turning the screen. */
final class Taps {

    /** Waits until the list holds more than index rows, scrolls to that row and taps its view viewId. */
    static void row(final RecyclerView list, final int index, int viewId) {
        assertTrue("row " + index + " shows", AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > index && list.getChildCount() > 0;
            }
        }));
        list.scrollToPosition(index);
        AppRun.settle(0);
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(viewId).performClick();
        AppRun.settle(50);
    }

    /** The detail screen in the activity's main_fullcontainer, once it shows and its loading bar is gone. */
    static VideoDetailFragment detail(final FragmentActivity activity) {
        assertTrue("the detail screen shows with its similar videos", AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
                return shown instanceof VideoDetailFragment && shown.isResumed()
                        && shown.getView().findViewById(R.id.progressbar).getVisibility() == View.GONE;
            }
        }));
        return (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
    }

    /** The lists of the popup menus that show now, oldest first. */
    static List<ListView> popups() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<ListView> lists = new ArrayList<>();
        for (View window : windows) {
            ListView list = find(window);
            if (list != null && window.isShown()) {
                lists.add(list);
            }
        }
        return lists;
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the item of this title in the newest popup menu. */
    static void popupItem(String title) {
        List<ListView> lists = popups();
        assertTrue("a popup menu shows", !lists.isEmpty());
        ListView list = lists.get(lists.size() - 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, 0);
                AppRun.settle(50);
                return;
            }
        }
        fail("no popup item " + title);
    }

    /** The device turns to the orientation the activity requested, as a phone does. */
    static void turnAsRequested(ActivityController<?> controller) {
        boolean land = controller.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        AppRun.settle(50);
    }

    /** The titles of the list once it shows count rows. */
    static List<String> titles(final RecyclerView list, final int count) {
        assertTrue(count + " rows", AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        }));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            AppRun.settle(0);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) row.findViewById(R.id.txt_video_title)).getText().toString());
        }
        list.scrollToPosition(0);
        AppRun.settle(0);
        return titles;
    }

    static List<String> likedIds(FavoriteDao likes) {
        List<String> ids = new ArrayList<>();
        for (LikedEntry entry : likes.getLikes()) {
            ids.add(entry.title);
        }
        return ids;
    }

    /** Picks Report in the popup menu that shows, fills the report dialog and sends it; returns the stored report. */
    static StubServer.Report report(StubServer server) {
        popupItem("Report");
        View form = AppRun.shownDialog().findViewById(R.id.edt_email).getRootView();
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(ShadowToast.showedToast("Email is empty.") && ShadowToast.showedToast("Reason box is empty."));
        ((EditText) form.findViewById(R.id.edt_email)).setText("viewer@mail.example");
        ((EditText) form.findViewById(R.id.edt_reason)).setText("Wrong category");
        final int before = server.reports.size();
        form.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "successful".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(before + 1, server.reports.size());
        return server.reports.get(before);
    }

    /** The title the detail screen shows. */
    static String title(Fragment detail) {
        return ((TextView) detail.getView().findViewById(R.id.txt_video_title)).getText().toString();
    }
}
