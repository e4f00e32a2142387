/*
 * Shows popular videos from a paged request, adds an AdView after every four videos, and handles
 * like toggling, opening a video and reporting it. onCreateView creates the lists and adapter and
 * requests page 0; onResume attaches the adapter and its listeners, so it relies on onCreateView
 * having run first. After each successful page, all videos fetched so far are copied into
 * adapterItems and new AdViews are inserted at indices 4, 9, 14 and so on. A posted task loads the
 * first ad, and PopularAdListener then steps five entries at a time. Scrolling to the end adds a
 * null placeholder row and requests the next page after 500 ms.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import android.app.ProgressDialog;
import android.content.Context;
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
 * Lists popular videos page by page, with an AdView entry in every fifth row, and handles like
 * toggling and reporting. adapterItems backs the adapter and may hold VideoItem rows, AdView entries
 * and one trailing null loading placeholder.
 */
public final class PopularFragment4 extends BaseFragment2 implements FragmentCallbacks {
    /**
     * Shared with PopularAdListener, which reads it when each ad callback fires. The adapter is
     * handed this same list in onResume, so in-place changes followed by a notify call are what
     * the list shows.
     */
    ArrayList<Object> adapterItems = new ArrayList<>();
    PopularAdapter adapter;
    /**
     * Holds the latest page's rows; each successful response replaces the reference rather than
     * filling the old list.
     */
    List<VideoItem> pageItems;
    /**
     * Every video fetched since the last refresh, in arrival order; adapterItems is rebuilt from
     * it after each page.
     */
    List<VideoItem> accumulatedItems;
    ProgressDialog loadingDialog;
    RecyclerView recyclerView;
    /**
     * Holds only the most recent request; starting a new page overwrites it without cancelling the
     * earlier call.
     */
    private Call<PopularResponse> popularCall;
    SwipeRefreshLayout refreshLayout;
    /**
     * Set by the delayed load-more task just before its request. Both result paths check it to
     * remove the trailing null placeholder and clear it.
     */
    boolean loadingMore = false;
    /**
     * Within one click on the liked branch, false means a matching like was deleted, so the toggle
     * must not re-insert it.
     */
    private boolean pendingLike = true;
    private FavoriteDao favoriteDb;
    private List<VideoItem> pendingItems;
    /**
     * Snapshot of the stored likes; it goes stale until refreshLikedItems runs again.
     */
    private List<LikedEntry> likedItems;
    /**
     * Gates both installing the load-more listener in onResume and adding the placeholder in
     * onDone.
     */
    boolean hasMore = true;

    //zero- indexed pageNo
    int pageNo = 0;
    /**
     * Records the fragment's pageNo after each successful rebuild.
     */
    int lastPageNo = 0;


    /**
     * Running sum of vertical scroll deltas; scrolling down 120 px and back up 40 px leaves 80.
     */
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        recyclerView = view.findViewById(R.id.rv_popular);
        refreshLayout = view.findViewById(R.id.swiperefresh_popular);

        // Blocks the screen until the first page returns; onResponse or pageFailed dismisses it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Please wait...");
        loadingDialog.show();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0 with empty lists. It sends the same cat_id as
                // loadPopularPage.
                accumulatedItems.clear();
                pageItems.clear();
                pageNo = 0;
                loadPopularPage(pageNo);
            }
        });
        // The lists are created after the refresh listener is registered. This works because
        // onRefresh only runs on a later pull gesture.
        favoriteDb = new FavoriteDao(getActivity());
        accumulatedItems = new ArrayList<>();
        pageItems = new ArrayList<>();
        pendingItems = new ArrayList<>();

        recyclerView.computeVerticalScrollOffset();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                scrollOffset += dy;
            }
        });

        ScrollingLinearLayoutManage layoutManage = new ScrollingLinearLayoutManage(getActivity(),
                LinearLayoutManager.VERTICAL, false, 1);
        recyclerView.setLayoutManager(layoutManage);
        recyclerView.setHasFixedSize(true);
        // Empties the shared view pool so no holders from an earlier view of this fragment are
        // reused.
        recyclerView.getRecycledViewPool().clear();
        adapter = new PopularAdapter();
        // Likes are read before the first page arrives, so bindObjectImage has them when rows
        // first bind.
        likedItems = favoriteDb.getLikes();
        // The field keeps its value if the view is recreated, so a later onCreateView asks for the
        // current page, not necessarily 0.
        loadPopularPage(pageNo);

        return view;
    }

    /**
     * The parameter shadows the field. The request sends the parameter, while the response handler
     * reads the field PopularFragment4.this.pageNo.
     */
    final void loadPopularPage(int pageNo) {


        Map<String, String> map = new HashMap<>();
        map.put("cat_id", "3");
        map.put("page", String.valueOf(pageNo));
        // An earlier in-flight call is not cancelled, so its reply still arrives and runs the same
        // handler.
        popularCall = ApiClient2.createApi().getPopularbyTab(map);
        popularCall.enqueue(new Callback<PopularResponse>() {
            @Override
            public void onFailure(Call<PopularResponse> call, Throwable t) {
                App.dismiss();
                // A network error goes through the same cleanup as a bad status reply.
                pageFailed();
            }

            @Override
            public void onResponse(Call<PopularResponse> call, Response<PopularResponse> response) {
                // Any HTTP reply, good or bad, ends the first-load dialog.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Short-circuit evaluation means the body is read only for a 2xx reply. A failure
                // here runs pageFailed, and the nested checks below then skip the rebuild.
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    pageFailed();
                }
                if (response.isSuccessful()) {
                    if (response.body().status.equals("1")) {
                        // Only page 0, from the first load or a refresh, stops the pull-to-refresh
                        // spinner.
                        if (PopularFragment4.this.pageNo == 0) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (PopularFragment4.this.pageNo == 0)
                            App.dismiss();

                        // While loading more, the last element of adapterItems is the null
                        // placeholder from onDone. It is dropped before the rebuild; any exception
                        // from the removal is printed and ignored.
                        if (PopularFragment4.this.loadingMore) {
                            PopularFragment4.this.loadingMore = false;
                            try {

                                adapterItems.remove(adapterItems.size() - 1);
                                adapter.notifyItemRemoved(accumulatedItems.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Clearing affects only the previous page's list, because the reference is
                        // then pointed at the response data or at a fresh empty list.
                        pageItems.clear();
                        pageItems = response.body().data != null ? response.body().data : new ArrayList<VideoItem>();

                        // A null page counts as an empty one and adds nothing to accumulatedItems.
                        if (pageItems != null) {
                            // After a refresh, this starts again from the lists that onRefresh
                            // cleared.
                            accumulatedItems.addAll(pageItems);
                            // Rebuilding discards the previous AdView entries and creates new ones.
                            // With 12 videos, AdView entries land at indices 4 and 9 for 14 items in
                            // all, so four videos precede each one.
                            adapterItems.clear();
                            // adapterItems receives the same VideoItem references; no copies are
                            // made.
                            adapterItems.addAll(accumulatedItems);
                            // an ad view goes after every fifth video
                            for (int i = 1; i <= accumulatedItems.size(); i++) {
                                // The bound is the video count, which the inserts do not change.
                                // With 5 videos, i = 5 inserts at index 4 and the fifth video
                                // shifts to index 5; with 4 or fewer videos, no ad is added.
                                if (i % 5 == 0) {
                                    // Each rebuild creates fresh AdViews, so ad loading starts
                                    // over after every page.
                                    AdView adView2 = new AdView(getActivity());
                                    adapterItems.add(i - 1, adView2);
                                }
                            }

                            // Posting delays sizing until the RecyclerView has a measured width;
                            // the task runs later on the UI thread.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        int adSize;
                                        // Dividing by density turns pixels into dp. For example,
                                        // 1080 px at density 3.0 gives 360 dp, which yields a 360
                                        // x 250 ad size.
                                        float ratio = getActivity().getResources().getDisplayMetrics().density;
                                        for (int i = 0; i < adapterItems.size(); i++) {
                                            if (adapterItems.get(i) instanceof AdView) {
                                                AdView adView2 = (AdView) adapterItems.get(i);
                                                adSize = recyclerView.getWidth();
                                                adSize = (int) (adSize / ratio);
                                                AdSize adMobSize = new AdSize(adSize, 250);
                                                adView2.setAdSize(adMobSize);
                                                // Size and unit id are set on every AdView entry
                                                // before any of them is loaded.
                                                adView2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                            }
                                        }

                                        // only the first ad is loaded here; its listener chains the next ones
                                        int index = 4;
                                        // Index 4 exists only when at least five videos are
                                        // listed; with fewer, the ad chain never starts.
                                        if (index < adapterItems.size()) {
                                            Object object = adapterItems.get(index);

                                            if (object instanceof AdView) {
                                                AdView adView2 = (AdView) object;
                                                // The listener carries the chain on through indices
                                                // 9, 14 and so on, stopping at the list end or at an
                                                // entry that is not an AdView.
                                                adView2.setAdListener(new PopularAdListener(PopularFragment4.this, index));
                                                adView2.loadAd(new AdRequest.Builder().build());
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any exception is printed, for example from getActivity()
                                        // returning null once the fragment is detached, and the
                                        // ads are then left unloaded.
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // A full refresh is signalled because inserted ads shift the positions
                            // of nearly every row.
                            adapter.notifyDataSetChanged();

                            lastPageNo = PopularFragment4.this.pageNo;

                            if (accumulatedItems.size() > 0) {
                                hasMore = true;
                            } else {
                                hasMore = true;
                            }
                            // Only a non-empty page resets the adapter's isLoading flag; after an
                            // empty page the flag stays as the adapter set it.
                            if (pageItems.size() > 0) {
                                adapter.notifyDataSetChanged();
                                adapter.isLoading = false;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * A failed page request closes the dialog and stops the refresh spinner. A failed load-more also
     * takes its loading row away and steps the page back, so the next scroll asks for the same page
     * again. A failed first page or refresh shows the list as the refresh emptied it (a pull loads
     * it again), not stale rows that the next page would replace.
     */
    void pageFailed() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        refreshLayout.setRefreshing(false);
        if (loadingMore) {
            loadingMore = false;
            // The trailing element is the null placeholder.
            adapterItems.remove(adapterItems.size() - 1);
            // After removal, the size equals the removed index; for example, size 21 drops index
            // 20 and becomes 20.
            adapter.notifyItemRemoved(adapterItems.size());
            // Undoes the increment made by the delayed load-more task.
            pageNo--;
            adapter.isLoading = false;
        } else {
            adapterItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A liked entry's title is compared with the video id, so that field stores ids. The icon is
     * filled on a match and empty otherwise.
     */
    @Override
    public void bindObjectImage(ImageView imageView, final List<Object> items, final int position) {

        // The icon is reset first because a recycled view may still show the previous row's icon.
        imageView.setImageResource(R.drawable.ic_unfav_icon);
        for (int i = 0; i < likedItems.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                // items.get(position) must be a VideoItem; an AdView entry or the null placeholder
                // fails this cast.
                VideoItem tempItem = (VideoItem) items.get(position);
                if (likedItems.get(i).title.equals(tempItem.id)) {
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }
        }

        // The listener captures items and position as they were at bind time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoItem videoData;

                if (likedItems.size() < 0) {
                    videoData = (VideoItem) items.get(position);
                    favoriteDb.insertLike(videoData.id, "0");
                    LikeTracker.recordView(videoData.id);
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedItems.size(), Toast.LENGTH_SHORT).show();
                } else if (likedItems.size() > 0) {
                    videoData = (VideoItem) items.get(position);
                    for (int i = 0; i < likedItems.size(); i++) {
                        if (videoData.id.equals((likedItems.get(i).title))) {
                            favoriteDb.deleteLike(likedItems.get(i).title);
                            imageView.setImageResource(R.drawable.ic_unfav_icon);
                            Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            pendingLike = false;
                            refreshLikedItems();
                        }
                    }
                    // No match was deleted, so the video is liked instead.
                    if (pendingLike) {
                        LikeTracker.recordView(videoData.id);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDb.insertLike(videoData.id, "0");
                        imageView.setImageResource(R.drawable.fav_filled_icon);
                        refreshLikedItems();
                    }
                    // Reset so the next click starts from the assumption that it will like.
                    pendingLike = true;
                } else {
                    // Reached when the liked list is empty: the video is liked directly.
                    videoData = (VideoItem) items.get(position);
                    LikeTracker.recordView(videoData.id);
                    Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                    favoriteDb.insertLike(videoData.id, "0");
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    refreshLikedItems();
                }
            }
        });
    }

    /**
     * Re-reads all likes from FavoriteDao. It is called on resume and after each toggle so that
     * later binds see the current state.
     */
    public void refreshLikedItems() {
        likedItems = favoriteDb.getLikes();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshLikedItems();

        // Re-run on each resume, this re-attaches the adapter and then replaces its three
        // listeners with new instances.
        adapter.setup(this, getActivity(), adapterItems, recyclerView);
        recyclerView.setAdapter(adapter);


        adapter.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // position indexes adapterItems, which also holds AdView entries and possibly null.
                // Only a VideoItem row survives this cast.
                VideoItem selectedVideoItem = (VideoItem) adapterItems.get(position);

                PlayerState.isFirstLaunch = true;

                Bundle args = new Bundle();
                // Video details travel to the detail fragment as string arguments.
                args.putString("videoId", selectedVideoItem.id);
                args.putString("videoUrl", selectedVideoItem.videoUrl);
                args.putString("videoTitle", selectedVideoItem.title);
                args.putString("videoView", selectedVideoItem.viewCount);
                args.putString("videoCate", selectedVideoItem.catName);
                Fragment fragmentToShow = new VideoDetailFragment();
                FragmentManager fm = getActivity().getSupportFragmentManager();

                fragmentToShow.setArguments(args);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // add rather than replace keeps this fragment underneath, so pressing back returns
                // to it.
                ft.add(R.id.main_fullcontainer, fragmentToShow, fragmentToShow.getClass().getName());
                ft.addToBackStack(null);
                ft.commit();
            }

        };

        adapter.menuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The popup is built on a themed context so it uses the PopupMenu style.
                Context wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(wrapper, v);
                MenuBuilder menu = (MenuBuilder) popup.getMenu();
                new MenuPopupHelper(wrapper, menu, v);
                popup.inflate(R.menu.menu_report);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_report:
                                // The entry at the clicked position must be a VideoItem; the id is
                                // captured before the dialog opens.
                                final VideoItem vItem = (VideoItem) adapterItems.get(position);
                                final String id = vItem.id;
                                final AlertDialog reportDialog = new AlertDialog.Builder(getActivity()).create();
                                // Not cancelable, so only the two buttons close it.
                                reportDialog.setCancelable(false);
                                View dialog_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                                reportDialog.setView(dialog_view);

                                final EditText edtEmail = (EditText) dialog_view.findViewById(R.id.edt_email);
                                final EditText edtReason = (EditText) dialog_view.findViewById(R.id.edt_reason);

                                Button btnCencle = (Button) dialog_view.findViewById(R.id.btn_cencle);
                                Button btnOk = (Button) dialog_view.findViewById(R.id.btn_ok);

                                btnCencle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reportDialog.dismiss();
                                    }
                                });

                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Each failed check shows its own toast, so one click can
                                        // show up to three messages while the dialog stays open.
                                        if (!EmailValidator.isValid(edtEmail.getText().toString()) ||
                                                edtEmail.getText().toString().isEmpty() ||
                                                edtReason.getText().toString().isEmpty()) {

                                            if (edtEmail.getText().toString().isEmpty())
                                                Toast.makeText(getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                            if (edtReason.getText().toString().isEmpty())
                                                Toast.makeText(getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            if (!EmailValidator.isValid(edtEmail.getText().toString()))
                                                Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                        } else {

                                            Map<String, String> map = new HashMap<>();
                                            map.put("video_id", id);
                                            map.put("email", edtEmail.getText().toString());
                                            map.put("reason", edtReason.getText().toString());

                                            // The dialog is dismissed right after enqueueing,
                                            // without waiting for the reply. Only a status "1"
                                            // reply shows "successful"; any other reply and a
                                            // network failure show "failed".
                                            ApiClient2.createApi().report(map).enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public void onFailure(Call<ReportResponse> call, Throwable t) {
                                                    App.dismiss();
                                                    // The reply may arrive after the fragment is
                                                    // detached, so the toast is skipped when there is no
                                                    // activity.
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                    App.dismiss();

                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            reportDialog.dismiss();
                                        }
                                    }
                                });
                                reportDialog.show();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }

        };

        // The listener is installed only if hasMore holds at resume time; onDone checks it again
        // on every call.
        if (hasMore) {
            adapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {
                    // An empty list gets no placeholder, so scrolling before the first page
                    // arrives adds nothing.
                    if (hasMore && adapterItems.size() != 0) {

                        // placeholder row for the loading indicator
                        adapterItems.add(null);
                        // The placeholder is the last element, at index size - 1.
                        adapter.notifyItemInserted(adapterItems.size() - 1);
                        // The Handler is created on the UI thread, so the task runs there 500 ms
                        // after the placeholder appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The field is advanced before the request; pageFailed moves
                                    // it back if the page fails. loadingMore is set before the
                                    // call so either result path removes the placeholder.
                                    pageNo = (pageNo + 1);
                                    loadingMore = true;
                                    loadPopularPage(pageNo);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 500L);
                    }
                }
            };
        }
    }

}
