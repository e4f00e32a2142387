/*
 * Shows a paged, pull-to-refresh list of recent videos with an ad slot at every fifth position, a
 * favourite toggle on each row backed by a local likes table, and a report dialog for each row.
 * loadPage asks the server for one page. Its callback appends the rows to videoList, rebuilds the
 * adapter's shared items list with new AdViews, then starts a chained ad load. When the adapter's
 * load-more callback fires, a null footer is added and the next page is requested after a delay.
 * The loadingMore flag tells the response handler or pageFailed to take that footer away. Tapping
 * a row opens a detail fragment, and the liked list is re-read from the database after each change
 * and on resume.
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

public final class RecentFragment2 extends Fragment implements ItemActionHandler {
    ProgressDialog progressDialog;
    PopularVideoAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Every video received since the last refresh, in page order; items is rebuilt from it on each
     * successful page.
     */
    List<VideoItem2> videoList;
    /**
     * Holds only the rows of the most recent page; it is replaced by the response's own data list.
     */
    List<VideoItem2> serverVideos;
    /**
     * Snapshot of the likes table; each entry's title is compared against a video id, so it holds
     * the liked video's id.
     */
    private List<LikedEntry> likedList;
    boolean pageLoaded = false;

    /**
     * Zero-based page index sent to the server; load-more raises it before the request and
     * pageFailed lowers it again.
     */
    int page = 0;
    private int position = 0;
    private int count = 1;
    boolean hasMore = true;
    /**
     * Backing list shared with the adapter and the scroll listener, mixing VideoItem2 rows, AdView
     * slots and a null loading footer.
     */
    ArrayList<Object> items = new ArrayList<>();
    private FavoriteDao database;
    /**
     * Starts each favourite click as true and is set false when the click removes an existing
     * like, so the like-insert branch is skipped; it is reset to true after every click.
     */
    private boolean likeToggled = true;
    /**
     * True from the moment a footer is appended until a response or failure removes it again.
     */
    boolean loadingMore = false;

    /**
     * Builds the list screen and wires every adapter callback; the first page is requested here,
     * so the progress dialog stays up until loadPage's callback dismisses it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recent, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_home);
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swiperefresh_popular);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                // Refresh empties the video lists and restarts at page 0; items still shows the
                // old rows until the response rebuilds it or pageFailed clears it.
                videoList.clear();
                serverVideos.clear();
                page = 0;
                adapter.notifyDataSetChanged();
                loadPage(page);

            }
        });
        videoList = new ArrayList<>();
        serverVideos = new ArrayList<>();
        database = new FavoriteDao(getActivity());

        ScrollingLinearLayoutManage linearLayoutManager = new ScrollingLinearLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false, 1);
        recyclerView.setHasFixedSize(false);
        // A plain LinearLayoutManager is installed, which is what makes the cast when it is read
        // back further down valid.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PopularVideoAdapter();

        // The likes snapshot must exist before any row is bound, because bindObjectFooter iterates
        // it.
        likedList = database.getLikes();

        loadPage(page);
        refreshLikedList();
        // bind the adapter to this fragment's list, view and callbacks
        adapter.activity = getActivity();
        adapter.items = items;
        adapter.recyclerView = recyclerView;
        adapter.itemActionHandler = this;
        adapter.fragment = this;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The scroll listener gets the same items list the adapter renders, so footer and ad
        // entries count toward its positions.
        recyclerView.addOnScrollListener(new PopularVideoAdapter.LoadMoreScrollListener(adapter, layoutManager, items));
        recyclerView.setAdapter(adapter);
        adapter.videoClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes items, not videoList, so ad slots are included in the
                // numbering.
                final VideoItem2 videoItem = (VideoItem2) items.get(position);

                // Flags the player state before the detail fragment is created so that fragment
                // starts as a first launch.
                PlayerState.isFirstLaunch = true;
                Bundle bundle = new Bundle();
                bundle.putString("videoId", videoItem.videoId);
                bundle.putString("videoUrl", videoItem.videoUrl);
                bundle.putString("videoTitle", videoItem.title);
                bundle.putString("videoView", videoItem.viewCount);
                bundle.putString("videoCate", videoItem.catName);

                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment contentFragment = new VideoDetailFragment();
                contentFragment.setArguments(bundle);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The detail fragment is added over main_fullcontainer rather than replacing it,
                // and the back stack entry lets Back return to this list.
                ft.add(R.id.main_fullcontainer, contentFragment, contentFragment.getClass().getName());
                ft.addToBackStack(null);
                ft.commit();
            }
        };
        adapter.menuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The popup is themed through a wrapper context so it takes the PopupMenu style
                // instead of the activity theme.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, view);
                MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
                MenuPopupHelper optionsMenuHelper = new MenuPopupHelper(wrapper, menuBuilder, view);
                popup.inflate(R.menu.menu_report);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public final boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_report:
                                final VideoItem2 curVideo = (VideoItem2) items.get(position);
                                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                dialog.setCancelable(false);
                                final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                                dialog.setView(dialogView);
                                final EditText edtEmail = (EditText) dialogView.findViewById(R.id.edt_email);
                                final EditText edtReason = (EditText) dialogView.findViewById(R.id.edt_reason);
                                Button btnCencle = (Button) dialogView.findViewById(R.id.btn_cencle);
                                Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);
                                btnCencle.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    public final void onClick(View v) {
                                        // A report is sent only when the email passes
                                        // EmailValidator and both fields are non-empty.
                                        if (EmailValidator.isValid(edtEmail.getText().toString()) && !edtEmail.getText().toString().isEmpty() && !edtReason.getText().toString().isEmpty()) {
                                            Map<String, String> req = new HashMap<>();
                                            req.put("video_id", curVideo.videoId);
                                            req.put("email", edtEmail.getText().toString());
                                            req.put("reason", edtReason.getText().toString());
                                            // The report is sent asynchronously; its result is
                                            // shown only as a toast.
                                            ApiClient2.createApi().report(req).enqueue(new Callback<ReportResponse>() {
                                                public final void onFailure(Call<ReportResponse> call, Throwable t) {
                                                    new StringBuilder("HomeFragment Error").append(t.getMessage());
                                                    App.dismiss();
                                                    // The callback can arrive after the fragment is
                                                    // detached, in which case getActivity() is null and
                                                    // no toast is shown.
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                public final void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                    if (response.body() != null) {
                                                        new StringBuilder("Recent Fragment ").append(response.body().msg).append(" Status ").append(response.body().status);
                                                    }
                                                    new StringBuilder("Recent Fragment ").append(response.isSuccessful());
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        // ReportResponse.accepted decides between the
                                                        // success and failure message, so an HTTP success
                                                        // can still report failed.
                                                        Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            // The dialog closes as soon as the request is queued,
                                            // without waiting for the server.
                                            dialog.dismiss();
                                        } else {
                                            // Each failed check shows its own toast, so one press
                                            // can show more than one message.
                                            if (edtEmail.getText().toString().isEmpty()) {
                                                Toast.makeText(getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (edtReason.getText().toString().isEmpty()) {
                                                Toast.makeText(getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (!EmailValidator.isValid(edtEmail.getText().toString())) {
                                                Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                                break;
                        }
                        // Returning false does not mark the menu event as consumed.
                        return false;
                    }
                });
                popup.show();
            }
        };
        // hasMore is true when the view is created, so the load-more callback is always installed
        // at this point.
        if (hasMore) {
            adapter.loadMoreListener = new LoadMoreListener() {
                public final void onDone() {
                    if (hasMore) {
                        // With no items yet the first page is still loading, so no footer or
                        // second request is added.
                        if (items.size() != 0) {
                            // null entry shows the loading footer
                            items.add(null);
                            adapter.notifyItemInserted(items.size() - 1);
                            // Set before the delayed request so the response handler knows a
                            // footer sits at the end of items.
                            loadingMore = true;
                            // The next page is requested 500 ms after the footer appears.
                            new Handler().postDelayed(new Runnable() {
                                public final void run() {
                                    try {
                                        // The page is raised before the call; if the request
                                        // fails, pageFailed steps it back so the same page is
                                        // asked for again.
                                        ++page;
                                        loadPage(page);
                                        new StringBuilder().append(page);
                                        pageLoaded = true;
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                                    }

                                }
                            }, 500);

                        }

                    }
                }
            };
        }
        return root;
    }

    /**
     * Sets a row's favourite icon from the likes snapshot and installs a click handler that
     * toggles the like in the database.
     */
    @Override
    public final void bindObjectFooter(final ImageView imvFooterLike, final List<Object> objects, final int pos) {
        // Defaults to the unfilled icon so a recycled view never keeps the previous row's filled
        // state.
        imvFooterLike.setImageResource(R.drawable.ic_unfav_icon);
        // Any liked entry whose id matches the row's videoId fills the icon, and the labelled
        // break leaves both loops on that first match.
        likedSearch:
        for (int i = 0; i < likedList.size(); i++) {
            new StringBuilder().append(i);
            new StringBuilder("liked sql id :-> ").append(likedList.get(i).title);
            for (int j = 0; j < objects.size(); j++) {
                VideoItem2 newsItem = (VideoItem2) objects.get(pos);
                if (likedList.get(i).title.equals(newsItem.videoId)) {

                    new StringBuilder("SQL :-> ").append(likedList.get(i).title).append(" SERVER :-> ").append(newsItem.videoId);
                    imvFooterLike.setImageResource(R.drawable.fav_filled_icon);
                    break likedSearch;
                } else {
                    imvFooterLike.setImageResource(R.drawable.ic_unfav_icon);

                }
            }

        }

        imvFooterLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (likedList.size() < 0) {
                    VideoItem2 newsItem = (VideoItem2) objects.get(pos);
                    LikeTracker.recordView(newsItem.videoId);
                    database.insertLike(newsItem.videoId, "0");
                    imvFooterLike.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedList.size(), Toast.LENGTH_SHORT).show();
                } else if (likedList.size() > 0) {

                    VideoItem2 newsItem = (VideoItem2) objects.get(pos);
                    new StringBuilder("GOPU ").append(likedList.size());
                    for (int i = 0; i < likedList.size(); i++) {
                        new StringBuilder("SIZE ").append(likedList.size());
                        // A match deletes the like, and refreshLikedList replaces likedList with a
                        // fresh copy inside the loop, so the remaining iterations read the new
                        // list.
                        if (newsItem.videoId.equals(likedList.get(i).title)) {
                            database.deleteLike(likedList.get(i).title);
                            imvFooterLike.setImageResource(R.drawable.ic_unfav_icon);
                            new StringBuilder("if ").append(likedList.get(i).title).append(" : ").append(newsItem.videoId);
                            new StringBuilder("if ").append(pos);
                            Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            // Marks that this click was an unlike, which blocks the like branch
                            // below.
                            likeToggled = false;
                            new StringBuilder("SIZE REMOVE ").append(likedList.size());
                            refreshLikedList();

                        }
                        new StringBuilder().append(likeToggled);

                    }
                    // Reached with likeToggled still true only when no entry matched, so the video
                    // is liked and recorded.
                    if (likeToggled) {
                        LikeTracker.recordView(newsItem.videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        database.insertLike(newsItem.videoId, "0");
                        imvFooterLike.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(pos);
                        refreshLikedList();
                        new StringBuilder("SIZE ").append(likedList.size());

                    }

                    // Reset so the next click on any row starts out assuming a like.
                    likeToggled = true;


                } else {
                    VideoItem2 newsItem = (VideoItem2) objects.get(pos);
                    LikeTracker.recordView(newsItem.videoId);
                    Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                    database.insertLike(newsItem.videoId, "0");
                    imvFooterLike.setImageResource(R.drawable.fav_filled_icon);
                    new StringBuilder("else ").append(pos);
                    refreshLikedList();

                }
            }
        });
    }

    /**
     * Reloads the likes from the database; called after every like change so later binds and
     * clicks see the new state.
     */
    public final void refreshLikedList() {
        likedList = database.getLikes();
    }

    /**
     * Requests one page of the recent list and, when the call returns, merges the rows into the
     * shared lists.
     */
    final void loadPage(final int page) {
        Map<String, String> videoParams = new HashMap<>();
        // The category id is fixed, and the page number is sent as a decimal string.
        videoParams.put("cat_id", "2");
        videoParams.put("page", String.valueOf(page));
        ApiClient2.createApi().getRecentVideobyTab(videoParams).enqueue(new Callback<RecentResponse>() {
            public final void onFailure(Call<RecentResponse> call, Throwable t) {
                // Both callbacks stop the refresh spinner and close the first-load dialog before
                // handling the result.
                swipeRefresh.setRefreshing(false);
                if (progressDialog.isShowing()) progressDialog.dismiss();
                pageFailed();
            }

            public final void onResponse(Call<RecentResponse> call, Response<RecentResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (progressDialog.isShowing()) progressDialog.dismiss();
                // An HTTP error or a status other than "1" is a failed page; the check stops
                // before reading the body when the call was not successful.
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    pageFailed();
                }
                // When the HTTP call succeeded but the status was not "1", pageFailed has already
                // cleared loadingMore, so the footer is not removed a second time below.
                if (response.isSuccessful()) {
                    boolean refreshSwipe = false;
                    // refreshSwipe is always false, so a first-page response always calls
                    // App.dismiss().
                    if (page == 0) {
                        if (refreshSwipe) swipeRefresh.setRefreshing(false);
                        else App.dismiss();
                    }
                    if (loadingMore) {
                        loadingMore = false;
                        try {
                            // Drops the null footer, which load-more appended as the last entry of
                            // items.
                            items.remove(items.size() - 1);
                            adapter.notifyItemRemoved(videoList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    new StringBuilder("Recent :-> ").append(response.message());
                    if (response.body().status.equals("1")) {
                        serverVideos.clear();
                        // The page's rows replace serverVideos, and the next refresh clears this
                        // same list object.
                        serverVideos = response.body().data;
                        if (serverVideos.size() != 0) {
                            VideoItem2 newsItem = serverVideos.get(serverVideos.size() - 1);
                        }
                        new StringBuilder("list size ").append(response.body().data.size());
                        if (serverVideos != null) {
                            videoList.addAll(serverVideos);
                            // items is rebuilt from all accumulated videos rather than appended
                            // to, so every ad slot is recreated as a new, unloaded AdView.
                            items.clear();
                            items.addAll(videoList);
                            // put an ad view at every fifth position
                            for (int i = 1; i <= videoList.size(); i++) {
                                // Insertions are made from low to high, and each one shifts later
                                // rows. For 10 videos, i=5 puts an ad at index 4, and i=10 puts
                                // one at index 9. The result is four videos, an ad, four videos,
                                // an ad, two videos, giving floor(n/5) ads.
                                if (i % 5 == 0) {
                                    AdView adItemView = new AdView(getActivity());
                                    items.add(i - 1, adItemView);
                                }
                            }
                                // Posting to the RecyclerView defers sizing until after layout,
                                // when its width is known.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The density converts the pixel width to dp. For
                                            // example, a 1080 px width at density 3.0 gives 360
                                            // dp, so the ad is 360 by 250 dp.
                                            final float scale = getActivity()
                                                    .getResources()
                                                    .getDisplayMetrics().density;
                                            for (int i = 0; i < items.size(); i++) {
                                                if (items.get(i) instanceof AdView) {
                                                    AdView adItemView = (AdView) items
                                                            .get(i);
                                                    AdSize adSize = new AdSize(
                                                            (int) (recyclerView.getWidth() / scale),
                                                            250);
                                                    adItemView.setAdSize(adSize);
                                                    adItemView
                                                            .setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                                }
                                            }

                                            // Index 4 is the first ad slot; from there the
                                            // listener loads the ads one after another.
                                            new AdPagingListener(4).load();
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            adapter.notifyDataSetChanged();
                            ;
                            // Both branches leave hasMore true, so this code never turns off
                            // paging.
                            if (videoList.size() > 0) {
                                hasMore = true;
                            } else
                                hasMore = true;
                            // Clears the adapter's loading flag only when the page returned rows.
                            if (serverVideos.size() > 0) {

                                adapter.notifyDataSetChanged();
                                adapter.loading = false;
                            }
                        }
                    }
                }


            }
        });
    }

    /**
     * A failed load-more takes its footer away and steps the page back, so the next scroll asks for
     * the same page again. A failed first page or refresh shows the list as the refresh emptied it
     * (a pull loads it again), not stale rows that the next page would replace.
     */
    final void pageFailed() {
        if (loadingMore) {
            loadingMore = false;
            items.remove(items.size() - 1);
            // After the removal, items.size() equals the index the footer occupied; for example,
            // with 12 entries the footer at index 11 is removed and 11 is reported.
            adapter.notifyItemRemoved(items.size());
            page--;
            adapter.loading = false;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads likes and reattaches the adapter so rows rebind with likes changed while the
     * fragment was not visible.
     */
    @Override
    public final void onResume() {
        super.onResume();
        refreshLikedList();
        recyclerView.setAdapter(adapter);

    }

    // loads the ad at its index, then chains on to the ad five positions further
    private final class AdPagingListener extends AdListener {
        /**
         * Position in items of the ad this listener loads; each chained listener adds 5.
         */
        private final int startIndex;

        AdPagingListener(int index) {
            startIndex = index;
        }

        final void load() {
            // With fewer than 5 videos, items has no ad slot, so nothing is loaded. For example,
            // with 4 videos items has size 4, and index 4 is out of range.
            if (startIndex < items.size()) {
                Object object = items.get(startIndex);
                if (object instanceof AdView) {
                    AdView adView = (AdView) object;
                    adView.setAdListener(this);
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }
        }

        @Override
        public final void onAdFailedToLoad(int errorCode) {

            // A failed ad still advances the chain, so one empty slot does not stop later ads from
            // loading.
            final int next = startIndex + 5;
            if (next < items.size()) {
                Object object = items.get(next);
                if (object instanceof AdView) {
                    AdView extraAd = (AdView) object;
                    extraAd.setAdListener(new AdPagingListener(next));
                    extraAd.loadAd(new AdRequest.Builder().build());
                }
            }

        }

        @Override
        public final void onAdLoaded() {
            super.onAdLoaded();

            // On success the next slot, five positions on, gets its own listener and loads. For
            // example, 4 leads to 9 and then 14, and the chain stops at the end of items or at a
            // non-AdView entry.
            final int next = startIndex + 5;
            if (next < items.size()) {
                Object object = items.get(next);
                if (object instanceof AdView) {
                    AdView extraAd = (AdView) object;
                    extraAd.setAdListener(new AdPagingListener(next));
                    extraAd.loadAd(new AdRequest.Builder().build());
                }
            }


        }
    }
}
