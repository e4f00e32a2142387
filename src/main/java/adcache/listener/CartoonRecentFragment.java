/*
 * Shows a paged, pull-to-refresh list of videos for one fixed cat_id, with banner ads mixed in,
 * and lets the user open a video, report it, or toggle a like stored through FavoriteDao.
 * onCreateView wires the views, the adapter and the listeners, then asks for page 0. loadPage
 * fetches a page, appends it to allVideos and rebuilds the shared items list with an AdView in
 * every fifth slot; AdLoadListener then loads those ads one after another. When the adapter calls
 * its loadMoreListener, onDone adds a null footer, sets loadingMore and requests the next page
 * after a short delay, and pageFailed undoes this on errors. Like state lives in likedEntries,
 * which refreshLikes reloads from FavoriteDao and bindObjectFooter reads when a row binds.
 */
package adcache.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;
import com.melvalia.tube.video.app.util.ScrollingLinearLayoutManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment listing recent videos.
 */
public final class CartoonRecentFragment extends BaseFragment2 implements ItemActionHandler {
    RecyclerView recyclerView;
    TrendingVideoAdapter adapter;
    /**
     * Every video received since the last refresh, in page order; items is rebuilt from it after
     * each successful page.
     */
    List<VideoItem2> allVideos;
    /**
     * The videos of the most recent page; each response's data list replaces it.
     */
    List<VideoItem2> latestVideos;
    boolean pageLoaded = false;
    /**
     * Index of the page last requested: 0 after create or refresh, raised by onDone before each
     * load-more, and lowered again by pageFailed when that load fails.
     */
    int pageNumber = 0;
    private FavoriteDao favoriteDao;

    /**
     * Snapshot of the stored likes taken by refreshLikes; it goes stale until the next refresh, so
     * every like change calls refreshLikes again.
     */
    private List<LikedEntry> likedEntries;

    private int position=0;
    private int count=1;
    /**
     * Set to true again after each page with status "1", so the load-more listener keeps asking
     * for further pages.
     */
    boolean hasMore=true;
    /**
     * The adapter's rows. The same list object is given to the adapter, so edits here are what the
     * RecyclerView shows. It holds VideoItem2 rows, AdView rows and, during a load-more, a
     * trailing null footer.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Shown in onCreateView and dismissed by whichever loadPage callback comes first.
     */
    ProgressDialog progressDialog;
    /**
     * Scratch flag for one like click: a click that removes a like clears it, so no like is added,
     * and it is then set back to true.
     */
    private boolean liked = true;
    /**
     * True from the moment onDone adds the footer until the response or pageFailed removes it; it
     * tells both of them which path to take.
     */
    boolean loadingMore = false;
    SwipeRefreshLayout swipeRefresh;

    public CartoonRecentFragment() {
    }

    /**
     * Builds the view and wires the refresh listener, the adapter, the click listeners and the
     * load-more listener, then returns while page 0 loads. Retrofit calls back on the main thread,
     * so the response cannot arrive before this method has set adapter.items and attached the
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home);
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh_popular);
        // The listener reads allVideos and latestVideos, which are created just below; it only
        // runs after a user pull, by which time both exist.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // Pull to refresh restarts from page 0. items keeps its old rows until the
                // response rebuilds it from the emptied allVideos (or a failure empties it).
                allVideos.clear();
                latestVideos.clear();
                pageNumber = 0;
                adapter.notifyDataSetChanged();
                loadPage(pageNumber);
            }
        });
        allVideos = new ArrayList<>();
        latestVideos = new ArrayList<>();
        favoriteDao = new FavoriteDao(getActivity());

        ScrollingLinearLayoutManage linearLayoutManager =  new ScrollingLinearLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false, 1);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new TrendingVideoAdapter();
        // Likes are loaded before any row binds, because bindObjectFooter calls
        // likedEntries.size() with no null check.
        likedEntries = favoriteDao.getLikes();

        // The page 0 request goes out now; its callback fills items and starts the ads.
        loadPage(pageNumber);
        refreshLikes();

        // Attach the adapter to recyclerview
        adapter.activity = getActivity();
        // Shares items by reference, so the clear and addAll in loadPage reach the adapter without
        // copying.
        adapter.items = items;
        adapter.recyclerView = recyclerView;
        adapter.itemActionHandler = this;
        adapter.fragment = this;
        // The cast holds because the manager set above is a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new TrendingVideoAdapter.LoadMoreScrollListener(adapter, layoutManager, items));
        recyclerView.setAdapter(adapter);

        // Opening a row reads the clicked VideoItem2 from items and hands its fields to a new
        // VideoDetailFragment under the argument keys videoId, videoUrl, videoTitle, videoView and
        // videoCate.
        adapter.videoClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoItem2 selectedVideo = (VideoItem2) items.get(position);

                PlayerState.isFirstLaunch = true;

                Bundle bundle = new Bundle();
                bundle.putString("videoId", selectedVideo.videoId);
                bundle.putString("videoUrl", selectedVideo.videoUrl);
                bundle.putString("videoTitle", selectedVideo.title);
                bundle.putString("videoView", selectedVideo.viewCount);
                bundle.putString("videoCate", selectedVideo.catName);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment fragment = new VideoDetailFragment();

                fragment.setArguments(bundle);

                FragmentTransaction trans = fm.beginTransaction();
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // add, not replace, keeps this fragment's view alive underneath the detail
                // fragment; with addToBackStack, Back removes the detail fragment and this list
                // shows again.
                trans.add(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
                trans.addToBackStack(null);
                trans.commit();
            }
        };

        // The row overflow menu offers report; choosing it opens a dialog that asks for an email
        // and a reason.
        adapter.menuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view1, final int position2, long id) {
                ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);

                PopupMenu popupMenu = new PopupMenu(contextWrapper, view1);
                MenuBuilder menuBuilder = (MenuBuilder) popupMenu.getMenu();
                MenuPopupHelper menuPopupHelper = new MenuPopupHelper(contextWrapper, menuBuilder, view1);

                popupMenu.inflate(R.menu.menu_report);

                popupMenu.setOnMenuItemClickListener(
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.menu_report:


                                        VideoItem2 video = (VideoItem2) items.get(position2);
                                        // The id is taken when the menu item is chosen, so a
                                        // refresh that rebuilds items while the dialog is open
                                        // does not change which video is reported.
                                        final String videoId = video.videoId;

                                        final AlertDialog customDialog = new AlertDialog.Builder(
                                                getActivity()).create();
                                        // Not cancelable, so Back or a tap outside doesn't close
                                        // it; only the two buttons dismiss it.
                                        customDialog.setCancelable(false);

                                        LayoutInflater inflater = getActivity().getLayoutInflater();
                                        View dialogView = inflater.inflate(R.layout.dialog_report, null);
                                        customDialog.setView(dialogView);

                                        final EditText emailEdt = (EditText) dialogView.findViewById(R.id.edt_email);
                                        final EditText reasonEdt = (EditText) dialogView.findViewById(R.id.edt_reason);
                                        Button btnCencle = (Button) dialogView.findViewById(R.id.btn_cencle);
                                        Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);


                                        btnCencle.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                customDialog.dismiss();
                                            }
                                        });

                                        btnOk.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                // All three checks must pass before anything is
                                                // sent; otherwise each failing check shows its own
                                                // toast and the dialog stays open for correction.
                                                if (EmailValidator.isValid(emailEdt.getText().toString()
                                                ) && !emailEdt.getText().toString().isEmpty()
                                                        && !reasonEdt.getText().toString().isEmpty()) {

                                                    Map<String, String> params = new HashMap<>();
                                                    params.put("video_id", videoId);
                                                    params.put("email", emailEdt.getText().toString());
                                                    params.put("reason", reasonEdt.getText().toString());

                                                    // The report posts video_id, email and reason; the
                                                    // dialog closes right after the call is enqueued,
                                                    // without waiting for the answer.
                                                    ApiClient2.createApi().report(params).enqueue(new Callback<ReportResponse>() {
                                                        @Override
                                                        public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                            if (response.body() != null) {
                                                                new StringBuilder("Recent Fragment ").append(response.body().msg).append(" Status ").append(response.body().status);
                                                            }
                                                            new StringBuilder("Recent Fragment ").append(response.isSuccessful());
                                                            App.dismiss();
                                                            // The fragment may be detached when the answer
                                                            // arrives, and Toast needs a context, hence the
                                                            // getActivity() check.
                                                            if (getActivity() != null) {
                                                                Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<ReportResponse> call, Throwable t) {
                                                            new StringBuilder("HomeFragment Error").append(t.getMessage());
                                                            App.dismiss();
                                                            if (getActivity() != null) {
                                                                Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                    customDialog.dismiss();
                                                } else {
                                                    if (emailEdt.getText().toString().isEmpty()) {
                                                        Toast.makeText(getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                                    }
                                                    if (reasonEdt.getText().toString().isEmpty())
                                                        Toast.makeText(getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                                    if (!EmailValidator.isValid(emailEdt.getText().toString())) {
                                                        Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        });

                                        customDialog.show();
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                popupMenu.show();
            }
        };

        // hasMore is only ever set to true, so the listener is always installed.
        if (hasMore) {
            adapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {
                    // An empty items list means page 0 hasn't arrived yet, so then no footer is
                    // added and nothing is requested.
                    if (hasMore && items.size() != 0) {
                        // Placeholder row shown while the next page loads
                        items.add(null);
                        adapter.notifyItemInserted(items.size() - 1);
                        // Marks that the footer is in place, so the response or pageFailed removes
                        // it.
                        loadingMore = true;

                        // The next page is requested 500 ms after the footer appears. pageNumber
                        // is raised first so loadPage gets the new index; for example, with page 2
                        // shown, page 3 is asked for.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pageNumber = pageNumber + 1;
                                    loadPage(pageNumber);
                                    new StringBuilder().append(pageNumber);
                                    pageLoaded = true;

                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 500);

                    }
                }
            };
        }

        return view;
    }




    /**
     * Chains ad loads down the list. Each listener knows its AdView's index in items and, when
     * that ad loads or fails, starts the AdView five slots further on. Ads sit at 4, 9, 14 and so
     * on, so the chain runs 4, 9, 14 and ends once index + 5 is past the list or that slot isn't
     * an AdView.
     */
    class AdLoadListener extends AdListener {
        final int index;

        AdLoadListener(int index) {
            this.index = index;
        }

        @Override
        public void onAdFailedToLoad(int error) {
            int newIndex = index + 5;
            // items is read when the callback fires, so if a newer page has rebuilt it, the step
            // lands on the new list's AdView at that index.
            if (newIndex < items.size()) {
                Object newItem = items.get(newIndex);
                if (newItem instanceof AdView) {
                    AdView nextAdView = (AdView) newItem;
                    nextAdView.setAdListener(new AdLoadListener(newIndex));
                    nextAdView.loadAd( new AdRequest.Builder().build());
                }
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            int newIndex = index + 5;
            if (newIndex < items.size()) {
                Object newItem = items.get(newIndex);
                if (newItem instanceof AdView) {
                    AdView nextAdView = (AdView) newItem;
                    nextAdView.setAdListener(new AdLoadListener(newIndex));
                    nextAdView.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }


    /**
     * Requests one page for cat_id 3. On success it appends the page to allVideos, rebuilds items
     * with AdViews and notifies the adapter; any failure goes to pageFailed. Both callbacks stop
     * the refresh spinner and close the first-load dialog.
     */
    void loadPage(int pageNumber) {

        Map<String, String> params = new HashMap<>();
        params.put("cat_id", "3");
        params.put("page", String.valueOf(pageNumber));
        // Captured for the callback together with the pageNumber parameter, which shadows the
        // field, so the callback sees the page this request asked for even if the field has
        // changed since.
        final boolean subsequent = pageNumber>0;
        ApiClient2.createApi().getRecentVideobyTab(params).enqueue(new Callback<RecentResponse>() {
            @Override
            public void onResponse(Call<RecentResponse> call, final Response<RecentResponse> response) {

                swipeRefresh.setRefreshing(false);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A non-success or a status other than "1" fails the page. The isSuccessful test
                // comes first, so body() is only read for successful responses.
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    pageFailed();
                }

                // A successful response whose status isn't "1" still enters here. pageFailed has
                // already cleared loadingMore, and the status check below skips the rebuild, so
                // nothing more changes.
                if (response.isSuccessful()) {

                    if (pageNumber == 0 && subsequent) {
                        swipeRefresh.setRefreshing(false);
                    } else if (pageNumber == 0) {
                        // Every page 0 request, first load or refresh, calls App.dismiss() here,
                        // since subsequent is false for page 0.
                        App.dismiss();
                    }

                    // The footer null added by onDone is still last in items and is removed before
                    // the rebuild; an exception here is printed and the rebuild goes on.
                    if (loadingMore) {
                        loadingMore = false;

                        try {
                            items.remove(items.size() - 1);
                            adapter.notifyItemRemoved(allVideos.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    new StringBuilder("Recent :-> ").append(response.message());

                    if (response.body().status.equals("1")) {

                        // clear() empties the previous page's list, then the field takes the
                        // response's own list.
                        latestVideos.clear();
                        latestVideos = response.body().data;

                        // Get last video
                        if (latestVideos.size() != 0) {
                            VideoItem2 lastVideo = latestVideos.get(latestVideos.size() - 1);
                        }

                        new StringBuilder("list size ").append(response.body().data.size());

                        if (latestVideos != null) {
                            // Appending and then refilling items from allVideos drops the old
                            // AdViews and the footer, leaving one fresh, ordered list of every
                            // video so far.
                            allVideos.addAll(latestVideos);
                            items.clear();
                            items.addAll(allVideos);

                            // insert AdsView
                            for (int i = 1; i <= allVideos.size(); i++) {
                                if (i % 5 == 0) {
                                    AdView adViewSection1 = new AdView(getActivity());
                                    items.add(i - 1, adViewSection1);
                                }
                            }

                            // Set AdSize
                            final List<Object> finalMixedList = items;
                            // Posted so it runs after layout, when recyclerView.getWidth() holds
                            // the measured width; dividing the pixel width by density gives dp.
                            // For example, 1080 px at density 3.0 gives AdSize(360, 250).
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        float scale = getActivity().getResources().getDisplayMetrics().density;

                                        for (int i = 0; i < items.size(); i++) {
                                            Object item = finalMixedList.get(i);

                                            if (item instanceof AdView) {
                                                AdView adView = (AdView) items.get(i);
                                                AdSize adSize = new AdSize((int) (recyclerView.getWidth() / scale), 250);
                                                adView.setAdSize(adSize);
                                                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                            }
                                        }

                                        // Load the first ad view.
                                        int adViewIndex = 4;
                                        // Only the first ad, at index 4, is loaded here;
                                        // AdLoadListener loads the later ones one by one. A list
                                        // shorter than five rows has no ad, and the size check
                                        // skips it.
                                        if (adViewIndex < finalMixedList.size()) {
                                            Object o = finalMixedList.get(adViewIndex);
                                            if (o instanceof AdView) {
                                                AdView nextAd = (AdView) o;
                                                nextAd.setAdListener(new AdLoadListener(adViewIndex));
                                                nextAd.loadAd(new AdRequest.Builder().build());
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            adapter.notifyDataSetChanged();

                            if (allVideos.size() > 0) {
                                hasMore = true;
                            } else {
                                hasMore = true;
                            }

                            // adapter.loading is reset only when the page brought videos; an empty
                            // page leaves it as it was.
                            if (latestVideos.size() > 0) {
                                adapter.notifyDataSetChanged();
                                adapter.loading = false;
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<RecentResponse> call, Throwable t) {
                // Network and conversion failures take the same path as a bad status.
                swipeRefresh.setRefreshing(false);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                pageFailed();
            }
        });
    }

    /**
     * A failed load-more takes its footer away and steps the page back, so the next scroll asks for
     * the same page again. A failed first page or refresh shows the list as the refresh emptied it
     * (a pull loads it again), not stale rows that the next page would replace.
     */
    void pageFailed() {
        if (loadingMore) {
            loadingMore = false;
            items.remove(items.size() - 1);
            // After the removal, the size equals the footer's old index: for example, 12 rows plus
            // the footer, index 12 is removed and 12 is notified.
            adapter.notifyItemRemoved(items.size());
            pageNumber--;
            adapter.loading = false;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows whether the video at position is liked and toggles the like on click.
     * @param menuFav favourite icon
     * @param items adapter items
     * @param position position of the video in items
     */
    @Override
    public void bindObjectFooter(final ImageView menuFav, final List<Object> items, final int position) {

        // LikedEntry.title holds a video id and is compared with videoId. With no liked entries,
        // the icon stays empty.
        menuFav.setImageResource(R.drawable.ic_unfav_icon);
        // The search stops at the first liked entry whose title equals the row's videoId, and the
        // icon is filled then; if no entry matches, the icon stays empty.
        likedSearch:
        for (int i=0; i<likedEntries.size(); i++){

            new StringBuilder().append(i);
            new StringBuilder("liked sql id :-> ").append(likedEntries.get(i).title);

            for (int j =0 ; j< items.size(); j++) {

                // The row compared is always the one at position, whatever j is.
                VideoItem2 selectedVideoItem = (VideoItem2) items.get(position);

                if (likedEntries.get(i).title.equals(selectedVideoItem.videoId)){
                    new StringBuilder("SQL :-> ").append(likedEntries.get(i).title).append(" SERVER :-> ").append(selectedVideoItem.videoId);
                    menuFav.setImageResource(R.drawable.fav_filled_icon);
                    break likedSearch;
                }else {
                    menuFav.setImageResource(R.drawable.ic_unfav_icon);
                }
            }


        }



        // Set main favourites
        menuFav.setOnClickListener(new View.OnClickListener() {
            // Toggles the like for this row: a stored like with the same id is deleted, and
            // otherwise one is inserted. LikeTracker.recordView runs only when liking, and each
            // change is followed by refreshLikes, so the next bind and the next click see it.
            @Override
            public void onClick(View v) {
                if (likedEntries.size() < 0) {
                    VideoItem2 selectedVideoItem = (VideoItem2) items.get(position);
                    LikeTracker.recordView(selectedVideoItem.videoId);

                    favoriteDao.insertLike(selectedVideoItem.videoId, "0");
                    menuFav.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedEntries.size(), Toast.LENGTH_SHORT).show();

                } else {
                    // With likes stored, the loop looks for this video's like; a match deletes it
                    // and clears liked, so the insert below is skipped.
                    if (likedEntries.size() > 0) {

                        VideoItem2 selectedVideoItem = (VideoItem2) items.get(position);
                        new StringBuilder("GOPU ").append(likedEntries.size());

                        for (int i = 0; i < likedEntries.size(); i++) {
                            new StringBuilder("SIZE ").append(likedEntries.size());

                            if (selectedVideoItem.videoId.equals(likedEntries.get(i).title)) {
                                favoriteDao.deleteLike(likedEntries.get(i).title);
                                menuFav.setImageResource(R.drawable.ic_unfav_icon);

                                new StringBuilder("if ").append(likedEntries.get(i).title).append(" : ").append(selectedVideoItem.videoId);
                                new StringBuilder("if ").append(position);

                                Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();

                                liked = false;

                                new StringBuilder("SIZE REMOVE ").append(likedEntries.size());
                                refreshLikes();
                            }
                            new StringBuilder().append(liked);
                        }

                        if (liked == true) {
                            LikeTracker.recordView(selectedVideoItem.videoId);
                            Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                            favoriteDao.insertLike(selectedVideoItem.videoId, "0");
                            menuFav.setImageResource(R.drawable.fav_filled_icon);

                            new StringBuilder("else ").append(position);

                            refreshLikes();
                            new StringBuilder("SIZE ").append(likedEntries.size());
                        }
                        // Set back to true, ready for the next click.
                        liked = true;

                    } else {

                        // No likes are stored at all, so this click can only add one.
                        VideoItem2 selectedVideoItem = (VideoItem2) items.get(position);
                        LikeTracker.recordView(selectedVideoItem.videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDao.insertLike(selectedVideoItem.videoId, "0");
                        menuFav.setImageResource(R.drawable.fav_filled_icon);

                        new StringBuilder("else ").append(position);

                        refreshLikes();
                    }
                }
            }
        });

    }

    /**
     * Reloads the stored likes into likedEntries; it is called on create, on resume and after each
     * like change.
     */
    public void refreshLikes() {
        likedEntries = favoriteDao.getLikes();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLikes();
        recyclerView.setAdapter(adapter);
    }
}
