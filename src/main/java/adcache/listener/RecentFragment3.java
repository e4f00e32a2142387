/*
 * Shows a paged, pull-to-refresh list of recent videos for the current category, with banner ads
 * placed among them, a like toggle on each row and a popup to report a video. loadPage fetches one
 * page through Retrofit. Its callback adds the page to allVideos, rebuilds the shared arrayList
 * with an AdView in every fifth slot, and schedules ad sizing and a chained ad load. Scrolling to
 * the end calls onDone, which appends a null footer row and requests the next page; loadPage or
 * pageFailed later removes that footer. Likes are stored in FavoriteDao, and likedItems is a
 * snapshot that is read again after changes and on resume.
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
import android.util.DisplayMetrics;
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
 * As the adapter's actionHandler, it serves row footers through bindObjectFooter, using this
 * fragment's like snapshot and DAO.
 */
public final class RecentFragment3 extends BaseFragment2
        implements ItemActionHandler {

    // Views and adapters
    RecyclerView recyclerView;
    RecentVideoAdapter adapter;
    /**
     * Shown from onCreateView until the first loadPage response or failure dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Every loadPage callback stops its spinner, whether the page succeeded or failed.
     */
    SwipeRefreshLayout swipeRefresh;

    // Data lists
    List<VideoItem2> allVideos;
    /**
     * Adapter rows: VideoItem2 entries, AdView banners and a null loading footer. The adapter and
     * the scroll listener hold this same instance, so it is changed in place and never reassigned.
     */
    ArrayList<Object> arrayList = new ArrayList<>();
    /**
     * Holds only the latest page. allVideos above collects every page since the last refresh and
     * is the source addItemsWithAds rebuilds from.
     */
    List<VideoItem2> videos;
    private List<LikedEntry> likedItems;

    // State flags
    boolean pageLoaded = false;
    /**
     * Last page requested: reset to 0 by refresh, raised before each load-more request and lowered
     * by pageFailed after a failed one.
     */
    int currentPage = 0;
    private int position = 0;
    private int count = 1;
    /**
     * Starts true, and enableHasMore is its only writer in this class, so the checks on it in
     * onCreateView and onDone pass.
     */
    boolean hasMore = true;
    private boolean shouldLike = true;
    /**
     * True from when onDone appends the null footer until loadPage or pageFailed removes it.
     * pageFailed reads it to tell a failed load-more from a failed first page.
     */
    boolean isLoading = false;

    // DAO
    private FavoriteDao dao;

    /**
     * loadPage(0) is only enqueued here. Its Retrofit callback runs on the main thread after this
     * method returns, and by then the adapter fields set below are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_recent, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_home);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh_popular);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh drops all loaded videos and starts again from page 0. The
                // adapter list itself is rebuilt when that page arrives (or emptied if it fails).
                allVideos.clear();
                videos.clear();
                currentPage = 0;
                adapter.notifyDataSetChanged();
                loadPage(currentPage);

            }
        });
        // The refresh listener above uses these lists. A pull can only fire once the view is
        // shown, after this method returns, and by then they exist.
        allVideos = new ArrayList<>();
        videos = new ArrayList<>();

        dao = new FavoriteDao(getActivity());
        int orientation = LinearLayoutManager.VERTICAL;
        boolean reverseLayout = false;
        ScrollingLinearLayoutManage mLayoutManager = new ScrollingLinearLayoutManage(getActivity(), orientation, reverseLayout,1);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentVideoAdapter();
        // Reading the snapshot before any row binds means bindObjectFooter starts with a non-null
        // likedItems.
        likedItems = dao.getLikes();
        loadPage(currentPage);
        refreshLikedItems();
        adapter.activity = getActivity();
        // The adapter gets the same arrayList instance, not a copy. addItemsWithAds and the footer
        // code change this one list, and then notify the adapter.
        adapter.items = arrayList;
        adapter.recyclerView = recyclerView;
        adapter.actionHandler = this;
        adapter.fragment = this;
        recyclerView.addOnScrollListener(new RecentVideoAdapter.LoadMoreScrollListener(adapter, layoutManager, arrayList));
        recyclerView.setAdapter(adapter);
        adapter.onVideoClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayList, which also holds AdView and null footer rows. The
                // cast assumes the clicked row is a video.
                VideoItem2 item = (VideoItem2) arrayList.get(position);
                PlayerState.isFirstLaunch = true;
                Bundle bundle = new Bundle();
                bundle.putString("videoId", item.videoId);
                bundle.putString("videoUrl", item.videoUrl);
                bundle.putString("videoTitle", item.title);
                bundle.putString("videoView", item.viewCount);
                bundle.putString("videoCate", item.catName);
                // openDetail attaches this bundle as the arguments of the new detail fragment.
                openDetail(bundle, new VideoDetailFragment());
            }
        };
        adapter.onMenuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(contextWrapper, view);
                MenuBuilder menuBuilder = (MenuBuilder)popupMenu.getMenu();
                new MenuPopupHelper(contextWrapper, menuBuilder, view);
                popupMenu.inflate(R.menu.menu_report);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the report item does anything. The method returns false for every
                        // item.
                        switch (item.getItemId()) {
                            case R.id.menu_report: {
                                // position comes from the outer click listener, so the report
                                // targets the row whose menu was opened.
                                VideoItem2 videoItem2 = (VideoItem2) arrayList.get(position);
                                showReportDialog(videoItem2.videoId);
                                break;
                            }
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        };
        if (hasMore) {
            LoadMoreListener loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {
                    if (hasMore) {
                        // An empty list means the first page has not arrived or has failed. No
                        // footer is added and the page counter does not move.
                        if (arrayList.size() == 0){
                            return;
                        }
                        // The null entry is the loading footer row. isLoading records that it is
                        // there, so loadPage or pageFailed removes exactly that row.
                        arrayList.add(null);
                        adapter.notifyItemInserted(arrayList.size() - 1);
                        isLoading = true;
                        Handler handler = new Handler();
                        // After 500 ms the counter advances and the next page is requested. For
                        // example, with pages 0 to 2 shown, page 3 is asked for, and pageFailed
                        // steps back to 2 if that request fails.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    currentPage = currentPage + 1;
                                    loadPage(currentPage);
                                    new StringBuilder().append(currentPage);
                                    markPageLoaded();
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    // Only ArrayIndexOutOfBoundsException is caught here and shown
                                    // as a long toast. Any other exception is not caught.
                                    Toast.makeText(getActivity(),"ArrayIndexOutOfBoundsException"+ e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 500);
                    }
                }
            };
            adapter.loadMoreListener = loadMoreListener;
        }
        return v;
    }


    /**
     * The dialog ignores back presses and outside touches. It closes only through Cancel, or
     * through OK with input that passes, which also sends the report.
     */
    private void showReportDialog(String videoId) {
        AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.setCancelable(false);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_report, null);
        mDialog.setView(dialogLayout);
        final EditText email = (EditText) dialogLayout.findViewById(R.id.edt_email);
        final EditText reason = (EditText) dialogLayout.findViewById(R.id.edt_reason);
        Button btnCancel = (Button) dialogLayout.findViewById(R.id.btn_cencle);
        Button btnOk = (Button) dialogLayout.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three checks must pass before anything is sent. Otherwise each failing check
                // shows its own toast, so one submit can raise several, and the dialog stays open
                // for another try.
                if (EmailValidator.isValid(email.getText().toString()) && !email.getText().toString().isEmpty() && !reason.getText().toString().isEmpty()) {
                    sendReport(videoId, email.getText().toString(), reason.getText().toString());
                    mDialog.dismiss();
                } else {
                    if (email.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                    }
                    if (reason.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                    }
                    if (!EmailValidator.isValid(email.getText().toString())) {
                        Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mDialog.show();
    }

    /**
     * Posts video_id, email and reason as a map to the report endpoint. The result only produces a
     * toast; nothing is stored in the fragment.
     */
    private void sendReport(String videoId, String email, String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("email", email);
        params.put("reason", reason);
        ApiClient2.createApi().report(params).enqueue(new Callback<ReportResponse>() {
            @Override
            public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                // An error response can carry a null body, so both reads are guarded.
                String msg = response.body() != null ? response.body().msg : null;
                String sta = response.body() != null ? response.body().status : null;
                new StringBuilder("Recent Fragment ").append(msg).append(" Status ").append(sta);
                new StringBuilder("Recent Fragment ").append(response.isSuccessful());
                App.dismiss();
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null; the toast is skipped then.
                if (getActivity() != null) {
                    // ReportResponse.accepted looks at the whole response and picks between the
                    // two messages.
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
    }


    // Method to insert banner ads after every 5 items
    private void addItemsWithAds(List<VideoItem2> newItems) {
        // The adapter list is rebuilt from scratch every time, with new AdView objects. Banners
        // from earlier pages are therefore replaced and loaded again.
        arrayList.clear();
        arrayList.addAll(newItems);

        // Insert banner ad after every 5 items
        for (int i = 1; i <= newItems.size(); i++) {
            // Each insertion shifts later rows right. With 10 videos, the ad for i=5 goes to index
            // 4 and the ad for i=10 to index 9, giving v0-v3, ad, v4-v7, ad, v8, v9. Banners
            // therefore sit at 4, 9, 14 and so on, the steps loadAd follows. Fewer than 5 videos
            // get no banner.
            if (i % 5 == 0) {
                AdView bannerAd = new AdView(getActivity());
                // Insert the banner ad at the correct position
                // i-1 because the list index starts at 0 but i starts at 1
                arrayList.add(i - 1, bannerAd);
            }
        }
    }

    // Method to check and load the ads
    private void loadAd(final int index) {
        // Loads banners one at a time, and each load or failure starts the next one at index + 5.
        // The chain stops at the first index past the end or at a row that is not an AdView, so it
        // depends on the spacing built by addItemsWithAds.
        if (index < arrayList.size()) {
            Object item = arrayList.get(index);
            if (item instanceof AdView) {
                final AdView bannerAd = (AdView) item;
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        loadAd(index + 5); // Load next ad after every 5 items
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure also moves on, so one banner that fails does not stop the ones
                        // after it.
                        loadAd(index + 5); // Even if it fails, try to load the next ad
                    }
                });

                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder().build();

                bannerAd.loadAd(adRequest);
            }
        }
    }

    /**
     * The parameter shadows the field, so the callback uses the page this call asked for even if
     * currentPage has moved on. The category is read from a static field when the request is made.
     */
    void loadPage(final int currentPage) {
        boolean refreshing = false;
        Map<String, String> params = new HashMap<>();
        params.put("cat_id", CategoryTabsProgressFragment.currentCategoryId);
        params.put("page", String.valueOf(currentPage));
        ApiClient2.createApi().getRecentVideobyTab(params).enqueue(new Callback<RecentResponse>() {
            @Override
            public void onResponse(Call<RecentResponse> call, Response<RecentResponse> response) {
                swipeRefresh.setRefreshing(false);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A non-success HTTP code or a status other than "1" counts as a failed page.
                // pageFailed clears isLoading, so the footer removal below does not run again for
                // that page.
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    pageFailed();
                }
                if (response.isSuccessful()) {
                    // refreshing is false here, so a page-0 response goes to the branch that calls
                    // App.dismiss.
                    if (currentPage == 0 && refreshing) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        if (currentPage == 0) {
                            App.dismiss();
                        }
                    }
                    // A failed page has had its loading row removed by pageFailed above.
                    if (RecentFragment3.this.isLoading) {
                        RecentFragment3.this.isLoading = false;
                        try {
                            // Removes the null footer that onDone appended at the end. Any
                            // exception is only printed.
                            RecentFragment3.this.arrayList.remove(RecentFragment3.this.arrayList.size() - 1);
                            adapter.notifyItemRemoved(allVideos.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String msg = response.message();
                    new StringBuilder("Recent :-> ").append(msg);
                    String status = response.body().status;
                    if (status.equals("1")) {
                        // Clearing empties the previous page's list before it is replaced.
                        // allVideos copied its elements earlier, so those pages stay.
                        videos.clear();
                        videos = response.body().data;
                        if (videos.size() != 0) {
                            videos.get(videos.size() - 1);
                        }
                        new StringBuilder("list size ").append(response.body().data.size());
                        if (videos != null) {
                            // The page is added to allVideos and the whole adapter list is rebuilt
                            // from it, so ad slots follow positions across all pages, not within
                            // each page. For example, two pages of 10 give 20 videos with banners
                            // at 4, 9, 14 and 19.
                            allVideos.addAll(videos);
                            addItemsWithAds(allVideos);
                            scheduleAdLoad();
                            adapter.notifyDataSetChanged();
                            if (allVideos.size() > 0) {
                                enableHasMore();
                            } else {
                                enableHasMore();
                            }
                            if (videos.size() > 0) {
                                adapter.notifyDataSetChanged();
                                // The adapter's own loading flag is reset only when the page
                                // brought rows.
                                adapter.isLoading = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<RecentResponse> call, Throwable t) {
                // A transport failure takes the same route as a bad status: stop the spinner,
                // dismiss the dialog, and let pageFailed remove the footer or empty the list.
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
        if (isLoading) {
            isLoading = false;
            arrayList.remove(arrayList.size() - 1);
            // After the footer is removed, the size equals its old index. With 11 rows and the
            // footer at 10, the size becomes 10, and that is the position reported as removed.
            adapter.notifyItemRemoved(arrayList.size());
            currentPage--;
            adapter.isLoading = false;
        } else {
            // Only arrayList is cleared; allVideos is left as it is, and a later successful page
            // rebuilds the rows from it plus the new page.
            arrayList.clear();
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * recyclerView.post runs the sizing later on the UI thread and reads the list's pixel width at
     * that time. Dividing by density gives dp: 1080 px at density 2.75 is about 392.7 dp,
     * truncated to 392, so each banner gets AdSize(392, 250). Any exception, including a null
     * activity after detach, is printed and the ads stay unloaded.
     */
    private void scheduleAdLoad() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calculate the RecyclerView width in DP
                    DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                    float density = displayMetrics.density;
                    float screenWidthInDp = recyclerView.getWidth() / density;

                    // Set fixed height for each banner
                    int bannerHeightDp = 250; // Fixed height for the banner

                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i) instanceof AdView) {
                            AdView bannerAd = (AdView) arrayList.get(i);

                            // Set width dynamically and height to fixed 250dp
                            AdSize adSize = new AdSize((int) (screenWidthInDp), bannerHeightDp);
                            // Size and unit ID are set on every AdView before loadAd below makes
                            // its load requests.
                            bannerAd.setAdSize(adSize); // Apply the new size

                            bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); // Set Ad Unit ID
                        }
                    }

                    // Load the ads initially
                    loadAd(4); // Index 4 holds the first banner
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void enableHasMore() {
        this.hasMore = true;
    }

    /**
     * Set right after each load-more request is issued, not when its response arrives.
     */
    private void markPageLoaded() {
        this.pageLoaded = true;
    }

    /**
     * position must index a VideoItem2 in items, or the casts here and in the click listener
     * throw.
     */
    @Override
    public void bindObjectFooter(final ImageView holder, final List<Object> items, final int position) {

        // A video shows the filled icon when some liked entry's title equals its videoId, else the
        // empty one. Liked entries are keyed by that field throughout this class.
        holder.setImageResource(R.drawable.ic_unfav_icon);
        // The labeled break leaves both loops at the first matching liked entry, so a later pass
        // cannot reset a match to the empty icon.
        likedSearch:
        for (int position2 = 0; position2 < this.likedItems.size(); position2++) {
            new StringBuilder().append(position2);
            String sql_id = "liked sql id :-> ";
            new StringBuilder(sql_id).append(this.likedItems.get(position2).title);
            for (int item1 = 0; item1 < items.size(); item1++) {
                VideoItem2 item = (VideoItem2) items.get(position);
                if (this.likedItems.get(position2).title.equals(item.videoId)) {
                    StringBuilder sb = new StringBuilder("SQL :-> ");
                    sb.append(this.likedItems.get(position2).title).append(" SERVER :-> ").append(item.videoId);
                    holder.setImageResource(R.drawable.fav_filled_icon);
                    break likedSearch;
                }
                holder.setImageResource(R.drawable.ic_unfav_icon);
            }


        }
        // The listener keeps items and position from this bind, so a click acts on that row. When
        // at least one like is stored it toggles; when none is stored it always likes.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoItem2 item;
                if (likedItems.size() < 0) {
                    item = (VideoItem2) items.get(position);
                    LikeTracker.recordView(item.videoId);
                    dao.insertLike(item.videoId, "0");
                    holder.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedItems.size(), Toast.LENGTH_SHORT).show();
                } else if (likedItems.size() > 0) {
                    VideoItem2 item3 = (VideoItem2) items.get(position);
                    new StringBuilder("GOPU ").append(likedItems.size());
                    for (int i = 0; i < likedItems.size(); i++) {
                        new StringBuilder("SIZE ").append(likedItems.size());
                        // Each matching entry is deleted by title and likedItems is read again at
                        // once, so later passes of this loop index the new list.
                        if (item3.videoId.equals(likedItems.get(i).title)) {
                            dao.deleteLike(likedItems.get(i).title);
                            holder.setImageResource(R.drawable.ic_unfav_icon);
                            new StringBuilder("if ").append(likedItems.get(i).title).append(" : ").append(item3.videoId);
                            new StringBuilder("if ").append(position);
                            Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            // shouldLike drops to false once a match is deleted, which stops the insert
                            // below. It is reset to true at the end of every click.
                            shouldLike = false;

                            new StringBuilder("SIZE REMOVE ").append(likedItems.size());
                            refreshLikedItems();
                        }
                        new StringBuilder().append(shouldLike);
                    }
                    // With no match the click counts as a like: record the view, store it with "0"
                    // as the second value, fill the icon and reload the snapshot. For example, if
                    // the only stored like is "abc", clicking row "abc" deletes it and shows
                    // DISLIKED. The next click finds no likes and reaches the last branch, which
                    // likes it again.
                    if (shouldLike) {
                        LikeTracker.recordView(item3.videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();

                        dao.insertLike(item3.videoId, "0");
                        holder.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(position);
                        refreshLikedItems();
                        new StringBuilder("SIZE ").append(likedItems.size());
                    }
                    shouldLike = true;
                } else {
                    // No likes are stored, so the click can only be a like.
                    item = (VideoItem2) items.get(position);
                    LikeTracker.recordView(item.videoId);
                    Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                    dao.insertLike(item.videoId, "0");
                    holder.setImageResource(R.drawable.fav_filled_icon);
                    new StringBuilder("else ").append(position);
                    refreshLikedItems();
                }
            }
        });
    }

    /**
     * likedItems is a snapshot of the DAO, not a live view. The like and unlike paths call this
     * after writing, so the next bind compares against stored data.
     */
    public void refreshLikedItems() {
        likedItems = dao.getLikes();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLikedItems();
        // Setting the adapter again makes the list rebind its rows, so the like icons follow the
        // snapshot that was just reloaded.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds the detail fragment to main_fullcontainer, tagged with its class name, instead of
     * replacing this one, so this list stays underneath. The back-stack entry lets Back remove the
     * detail and show the list again. The arguments are attached before the commit.
     */
    private void openDetail(Bundle bundle, Fragment fragment) {
           FragmentManager manager = getActivity().getSupportFragmentManager();
            fragment.setArguments(bundle);
             FragmentTransaction ft = manager.beginTransaction();
             ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
             ft.add(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
             ft.addToBackStack(null);
             ft.commit();

    }

}
