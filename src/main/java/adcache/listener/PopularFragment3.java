/*
 * Shows a paged list of videos from one category, with an ad placeholder in every fifth row,
 * pull-to-refresh, load-more on scroll, favourite toggling and a report dialog. onCreateView
 * builds the views and asks for page 0; PopularCallback adds each page to allVideos, rebuilds
 * items from it with AdView slots, and posts AdSetupTask, which sizes the ads and starts a
 * one-at-a-time load chain through ItemAdListener. onResume hands items to the adapter and
 * attaches the click, menu and load-more listeners, so the adapter is only live after onResume.
 * Load-more adds a null loading row, waits 500 ms, bumps page and loads it; pageFailed undoes that
 * on failure. The fragment and its inner classes share items, allVideos, page and isLoadingMore.
 */
package adcache.listener;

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

public final class PopularFragment3 extends BaseFragment2 implements FragmentCallbacks {
    /**
     * The adapter's backing list, passed to it in onResume: VideoItem rows, AdView slots, and a
     * trailing null while a load-more runs. Each successful page rebuilds it from allVideos, so
     * positions from before a reply may point at different rows afterwards.
     */
    ArrayList<Object> items = new ArrayList<>();
    PopularAdapter popularAdapter;
    /**
     * Holds the most recent page request; each loadPage call replaces it.
     */
    private Call<PopularResponse> popularCall;
    /**
     * True from the moment DelayedLoad sends a request until its reply or failure, and tells both
     * handlers that the last element of items is the null loading row to take out.
     */
    boolean isLoadingMore = false;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    /**
     * The zero-based page number sent as "page". It is reset to 0 on refresh.
     */
    int page = 0, lastPage = 0;
    /**
     * Read by onResume before it attaches LoadMoreHandler and by onDone before it adds a loading
     * row; a reply that carries a data list sets it to true.
     */
    boolean hasMore = true;

    /**
     * Every video received since the last refresh, in page order; items is rebuilt from this list,
     * not from one page alone.
     */
    List<VideoItem> allVideos;
    /**
     * Points at the data list of the latest reply; it is replaced by reference, so the clear()
     * before each replacement empties the previous reply's list.
     */
    List<VideoItem> pageVideos;
    private FavoriteDao favoriteDao;
    /**
     * Snapshot of the stored likes, matched to videos by comparing each entry's title with
     * VideoItem.id; it is read again from favoriteDao after every change and on resume.
     */
    private List<LikedEntry> likedEntries;
    private List<VideoItem> pendingVideos;
    /**
     * Set to false when a click removes an existing like, so the same click does not add it
     * straight back; put back to true at the end of each click on a non-empty list.
     */
    private boolean shouldLike = true;

    /**
     * Running sum of vertical scroll deltas since the view was created, for example scrolling 300
     * px down then 100 px up leaves 200.
     */
    private int scrollY = 0;


    /**
     * Sends the fixed category "4" and the page as text, so page 2 goes as "2"; the reply comes
     * back asynchronously to PopularCallback, which does all list updates.
     */
    final void loadPage(int page) {
        final Map<String, String> params = new HashMap<>();
        params.put("cat_id", "4");
        params.put("page", String.valueOf(page));

        popularCall = ApiClient2.createApi().getPopularbyTab(params);
        popularCall.enqueue(new PopularCallback(this));
    }

    /**
     * A failed page request closes the dialog and stops the refresh spinner. A failed load-more also
     * takes its loading row away and steps the page back, so the next scroll asks for the same page
     * again. A failed first page or refresh shows the list as the refresh emptied it (a pull loads
     * it again), not stale rows that the next page would replace.
     */
    final void pageFailed() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        swipeRefresh.setRefreshing(false);
        if (isLoadingMore) {
            isLoadingMore = false;
            // Drops the null row that onDone appended; after removal items.size() equals the old
            // index of that row, for example 15 rows leave 14, and index 14 is reported removed.
            items.remove(items.size() - 1);
            popularAdapter.notifyItemRemoved(items.size());
            // Undoes the increment made in DelayedLoad before the request.
            page--;
            popularAdapter.isLoading = false;
        } else {
            // Only the adapter list is emptied here; allVideos keeps its contents.
            items.clear();
            popularAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);
        recyclerView = rootView.findViewById(R.id.rv_popular);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh_popular);
        // The dialog is shown before the first request and closed by PopularCallback's reply or
        // failure.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        // A pull empties both video lists before asking for page 0 again, so the first page is not
        // appended after the old rows; items is rebuilt from the empty allVideos when the reply
        // arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public final void onRefresh() {
                allVideos.clear();
                pageVideos.clear();
                page = 0;
                loadPage(page);
            }
        });

        // These lists are created after the refresh listener is set, which is fine because the
        // listener only reads them once the user pulls.
        favoriteDao = new FavoriteDao(getActivity());
        allVideos = new ArrayList<>();
        pageVideos = new ArrayList<>();
        pendingVideos = new ArrayList<>();

        recyclerView.computeVerticalScrollOffset();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when content moves up (scrolling down) and negative the other
                // way.
                scrollY += dy;
            }
        });
        ScrollingLinearLayoutManage layoutManager = new ScrollingLinearLayoutManage(getActivity(), RecyclerView.VERTICAL, false, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.getRecycledViewPool().clear();
        // Created here but only given its data and attached to the RecyclerView in onResume.
        popularAdapter = new PopularAdapter();
        // Likes are read before the first request so bindObjectImage can mark favourites on the
        // first bind.
        likedEntries = favoriteDao.getLikes();
        // page is still 0 here on a fresh instance, so this asks for the first page.
        loadPage(page);

        return rootView;
    }

    @Override
    public final void bindObjectImage(final ImageView imageViewFavourite, final List<Object> videos, final int position) {
        imageViewFavourite.setImageResource(R.drawable.ic_unfav_icon);
        for(int i=0;i < likedEntries.size();i++){

            new StringBuilder().append(i);
            new StringBuilder("liked sql id :-> ").append(likedEntries.get(i).title);

            for (int j=0;j<videos.size();j++){
                // Requires the row at position to hold a VideoItem; an AdView there would fail the
                // cast.
                VideoItem video = (VideoItem) videos.get(position);
                if (likedEntries.get(i).title.equals(video.id)){
                    new StringBuilder("SQL :-> ").append(likedEntries.get(i).title).append(" SERVER :-> ").append(video.id);
                    imageViewFavourite.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }

        }


        // On click with a non-empty snapshot, the scan either finds the video's id and deletes
        // that like, or finds nothing and inserts one; an empty snapshot goes to the final branch,
        // which inserts directly. Each change calls reloadLiked so later binds see it.
        imageViewFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (likedEntries.size() < 0) {
                    VideoItem video = (VideoItem) videos.get(position);
                    favoriteDao.insertLike(video.id, "0");
                    LikeTracker.recordView(video.id);
                    imageViewFavourite.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedEntries.size(), Toast.LENGTH_SHORT).show();
                } else if (likedEntries.size() > 0) {
                    VideoItem video = (VideoItem) videos.get(position);
                    new StringBuilder("ZANE ").append(likedEntries.size());
                    // The loop condition reads likedEntries.size() on each pass, so after
                    // reloadLiked inside the loop the scan carries on over the newly loaded list.
                    for (int i = 0; i < likedEntries.size(); i++) {
                        new StringBuilder("SIZE ").append(likedEntries.size());
                        if (video.id.equals(likedEntries.get(i).title)) {
                            favoriteDao.deleteLike(likedEntries.get(i).title);
                            imageViewFavourite.setImageResource(R.drawable.ic_unfav_icon);
                            new StringBuilder("if ").append(likedEntries.get(i).title).append(" : ").append(video.id);
                            new StringBuilder("if ").append(position);
                            Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            shouldLike = false;
                            new StringBuilder("SIZE REMOVE ").append(likedEntries.size());
                            reloadLiked();
                        }
                        new StringBuilder().append(shouldLike);
                    }
                    if (shouldLike) {
                        LikeTracker.recordView(video.id);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDao.insertLike(video.id, "0");
                        imageViewFavourite.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(position);
                        reloadLiked();
                        new StringBuilder("SIZE ").append(likedEntries.size());
                    }
                    // Restores the flag for the next click.
                    shouldLike = true;
                } else {
                    // Reached when the snapshot is empty: nothing can be unliked, so the video is
                    // liked outright.
                    VideoItem video = (VideoItem) videos.get(position);
                    LikeTracker.recordView(video.id);
                    Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                    favoriteDao.insertLike(video.id, "0");
                    imageViewFavourite.setImageResource(R.drawable.fav_filled_icon);
                    new StringBuilder("else ").append(position);
                    reloadLiked();
                }
            }
        });
    }

    /**
     * Replaces the snapshot rather than editing it; bindObjectImage and the click handlers read
     * whichever list is current.
     */
    public final void reloadLiked() {
        likedEntries = favoriteDao.getLikes();
    }

    @Override
    public final void onPause() {
        super.onPause();
        new StringBuilder("page no:-> ").append(page);
        new StringBuilder("onPause ").append(allVideos.size());

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Picks up any change to the like store made while the fragment was paused before rows are
        // bound again.
        reloadLiked();
        new StringBuilder("onResume ").append(allVideos.size());
        // Each resume reattaches the same adapter and installs fresh listener objects; setup must
        // come before setAdapter so the adapter has items when the view asks for rows.
        popularAdapter.setup(this, getActivity(), items, recyclerView);
        recyclerView.setAdapter(popularAdapter);
        popularAdapter.itemClickListener = new VideoClickListener(this);
        popularAdapter.menuClickListener = new ItemMenuListener(this);

        // When hasMore is false the adapter keeps whatever load-more listener it already held.
        if (hasMore) {
            popularAdapter.loadMoreListener = new LoadMoreHandler(this);
        }
    }

    /**
     * Closes the report dialog without sending anything.
     */
    final class ReportCancelListener implements View.OnClickListener {
        final PopularFragment3 fragment;
        final AlertDialog dialog;

        ReportCancelListener(final PopularFragment3 owner, final AlertDialog appDialog) {
            super();
            fragment = owner;
            dialog = appDialog;
        }

        public final void onClick(final View v) {
            dialog.dismiss();
        }
    }

    /**
     * Sends a report only when the email is non-empty and passes EmailValidator and the reason is
     * non-empty; each failing check shows its own toast, so several can appear for one tap.
     */
    final class ReportSubmitListener implements View.OnClickListener {
        final PopularFragment3 fragment;
        final EditText emailField;
        final EditText reasonField;
        final String videoId;
        final AlertDialog dialog;

        ReportSubmitListener(final PopularFragment3 owner, final EditText emailText, final EditText reasonText, final String id, final AlertDialog appDialog) {
            super();
            fragment = owner;
            emailField = emailText;
            reasonField = reasonText;
            videoId = id;
            dialog = appDialog;
        }

        public final void onClick(final View v) {
            boolean valid = EmailValidator.isValid(emailField.getText().toString());
            if (!valid || emailField.getText().toString().isEmpty() || reasonField.getText().toString().isEmpty()) {
                if (emailField.getText().toString().isEmpty()) {
                    Toast.makeText(fragment.getActivity(), "Email is empty.",Toast.LENGTH_SHORT).show();
                }
                if (reasonField.getText().toString().isEmpty()) {
                    Toast.makeText(fragment.getActivity(), "Reason box is empty.",Toast.LENGTH_SHORT).show();
                }
                if (!valid) {
                    Toast.makeText(fragment.getActivity(), "Email is not valid",Toast.LENGTH_SHORT).show();
                }
            } else {
                // call api
                Map<String, String> params = new HashMap<>();
                // The request carries the video id captured when the menu was opened, not a
                // position, so list rebuilds afterwards do not change which video is reported.
                params.put("video_id", videoId);
                params.put("email", emailField.getText().toString());
                params.put("reason", reasonField.getText().toString());
                Call<ReportResponse> call = ApiClient2.createApi().report(params);
                call.enqueue(new ReportCallback(fragment));
                // The dialog closes as soon as the request is queued; the outcome is shown later
                // by ReportCallback.
                dialog.dismiss();

            }
        }
    }

    /**
     * Reports the outcome of a report request; toasts are skipped when getActivity() is null, as
     * the reply can arrive after the fragment has left its activity.
     */
    final class ReportCallback implements Callback<ReportResponse> {
        final PopularFragment3 fragment;

        ReportCallback(final PopularFragment3 owner) {
            super();
            fragment = owner;
        }

        public final void onFailure(final Call<ReportResponse> call, final Throwable t) {
            new StringBuilder("PopularFragment Error").append(t.getMessage());
            App.dismiss();
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), "failed",Toast.LENGTH_SHORT).show();
            }
        }

        public final void onResponse(final Call<ReportResponse> call, final Response<ReportResponse> response) {
            if (response.body() != null) {
                new StringBuilder("PopularFragment ").append(response.body().msg).append(" Status ").append(response.body().status);
            }
            new StringBuilder("PopularFragment ").append(response.isSuccessful());
            App.dismiss();
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), ReportResponse.accepted(response) ? "successful" : "failed",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Invoked through the adapter's loadMoreListener. onDone does nothing while items is empty, so
     * a load-more cannot start before the first page has filled the list.
     */
    final class LoadMoreHandler implements LoadMoreListener {
        final PopularFragment3 fragment;

        public final void onDone() {
            if (fragment.hasMore && fragment.items.size() != 0) {
                fragment.items.add(null);
                fragment.popularAdapter.notifyItemInserted(fragment.items.size() - 1);
                // A Handler made this way uses the current thread's Looper, so DelayedLoad runs on
                // that same thread after about 500 ms.
                new Handler().postDelayed(new DelayedLoad(this), 500L);
            }
        }

        LoadMoreHandler(final PopularFragment3 owner) {
            super();
            fragment = owner;
        }

        final class DelayedLoad implements Runnable {
            final LoadMoreHandler handler;

            DelayedLoad(final LoadMoreHandler other) {
                super();
                handler = other;
            }

            public final void run() {
                try {
                    // The page is advanced before the request so the reply and pageFailed both see
                    // the new number; pageFailed steps it back if the request fails.
                    handler.fragment.page = handler.fragment.page + 1;
                    // Must be set before loadPage so the callback knows a loading row is at the
                    // end of items.
                    handler.fragment.isLoadingMore = true;
                    handler.fragment.loadPage(handler.fragment.page);
                    new StringBuilder().append(handler.fragment.page);
                } catch (final ArrayIndexOutOfBoundsException t) {
                    t.printStackTrace();
                    Toast.makeText(handler.fragment.getActivity(), "ArrayIndexOutOfBoundsException" + t.toString(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Handles every page reply, whether from the first load, a refresh or a load-more.
     */
    final class PopularCallback implements Callback<PopularResponse> {
        final PopularFragment3 fragment;

        PopularCallback(final PopularFragment3 owner) {
            super();
            fragment = owner;
        }

        public final void onFailure(final Call<PopularResponse> call, final Throwable t) {
            new StringBuilder("Popular Error:-> ").append(t.getMessage());
            App.dismiss();
            fragment.pageFailed();
        }

        public final void onResponse(final Call<PopularResponse> call, final Response<PopularResponse> response) {
            // The progress dialog closes on any reply, successful or not.
            if (fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            // An unsuccessful reply, or a status other than "1", is treated like a network
            // failure; || stops before body() is read when the reply is unsuccessful.
            if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                fragment.pageFailed();
            }
            if (response.isSuccessful()) {
                new StringBuilder("Popular Message :-> ").append(response.message());
                if (response.body().status.equals("1")) {
                    // Only page 0 comes from the first load or a pull, so only then is the refresh
                    // spinner stopped and App.dismiss called.
                    if (fragment.page == 0) {
                        fragment.swipeRefresh.setRefreshing(false);
                    }
                    if(fragment.page == 0){
                        App.dismiss();
                    }
                    // Takes out the null loading row added by onDone; the try block catches the
                    // exception that remove would throw if items were already empty.
                    if (fragment.isLoadingMore) {
                        fragment.isLoadingMore = false;
                        try {
                            fragment.items.remove(fragment.items.size() - 1);
                            fragment.popularAdapter.notifyItemRemoved(fragment.allVideos.size());
                        } catch (final Exception t) {
                            t.printStackTrace();
                        }
                    }


                    // Empties the previous reply's list before pageVideos is pointed at the new
                    // one.
                    fragment.pageVideos.clear();
                    fragment.pageVideos = response.body().data;
                    if (fragment.pageVideos != null) {
                        new StringBuilder("onResponse size ").append(response.body().data.size());
                        fragment.allVideos.addAll(fragment.pageVideos);
                        fragment.items.clear();
                        fragment.items.addAll(fragment.allVideos);


                        // every fifth slot holds an ad view
                        for (int i = 1; i <= fragment.allVideos.size(); i++) {
                            // Inserting at i - 1 shifts later videos right, so the slots land five
                            // apart. For example 12 videos give i = 5 inserting at 4 and i = 10
                            // inserting at 9, so 2 ads and 14 rows. New AdView objects are made on
                            // every rebuild, replacing those of earlier pages.
                            if (i % 5 == 0) {
                                final AdView adView = new AdView(fragment.getActivity());
                                fragment.items.add(i - 1, adView);
                            }
                        }
                        // post defers ad setup to a later turn of the main thread; AdSetupTask
                        // reads the RecyclerView's width there to size each ad.
                        recyclerView.post(new AdSetupTask(fragment));
                        fragment.popularAdapter.notifyDataSetChanged();
                        new StringBuilder("tempPersonsList size ").append(fragment.allVideos.size());
                        // Records the page number of the last successful reply.
                        fragment.lastPage = fragment.page;
                        new StringBuilder("lastPageNo :-> ").append(fragment.lastPage);
                        if (fragment.allVideos.size() > 0) {
                            fragment.hasMore = true;
                        } else {
                            fragment.hasMore = true;
                        }

                        // The adapter's isLoading flag is cleared only when the page held at least
                        // one video, so an empty page leaves it as it was.
                        if (fragment.pageVideos.size() > 0) {
                            fragment.popularAdapter.notifyDataSetChanged();
                            fragment.popularAdapter.isLoading = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives every AdView in items the same size and unit id, then starts loading only the ad at
     * index 4; later ads are loaded one by one through ItemAdListener. Any exception, such as a
     * null activity after detach, is caught and printed.
     */
    final class AdSetupTask implements Runnable {
        final PopularFragment3 fragment;

        AdSetupTask(final PopularFragment3 owner) {
            super();
            fragment = owner;
        }

        public final void run() {
            try {
                // density converts pixels to dp: a 1080 px wide list at density 3.0 gives an ad
                // 360 dp wide and 250 dp high.
                final float density = fragment.getActivity().getResources().getDisplayMetrics().density;


                for (int i = 0; i < fragment.items.size(); i++) {
                    if (fragment.items.get(i) instanceof AdView) {
                        final AdView adView = (AdView) fragment.items.get(i);


                        final AdSize adSize = new AdSize((int) (fragment.recyclerView.getWidth() / density), 250);
                        adView.setAdSize(adSize);
                        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    }
                }

                // Index 4 is the first ad slot, the fifth row, matching the spacing used when rows
                // were built.
                final int i = 4;
                if (i < fragment.items.size()) {
                    final Object o = fragment.items.get(i);
                    if (o instanceof AdView) {
                        final AdView adView2 = (AdView) o;
                        adView2.setAdListener(new ItemAdListener(fragment, i));
                        final AdRequest request = new AdRequest.Builder().build();
                        adView2.loadAd(request);
                    }
                }

            } catch (final Exception t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Listens to the ad at position; whether that ad loads or fails, it starts the ad five rows
     * further on, so at most one ad request from this chain is pending at a time.
     */
    final class ItemAdListener extends AdListener {
        final PopularFragment3 fragment;
        final int position;

        ItemAdListener(final PopularFragment3 owner, final int i) {
            super();
            fragment = owner;
            position = i;
        }

        public final void onAdFailedToLoad(final int i) {
            // The step of 5 matches the ad spacing, so after a failure the chain moves on to the
            // next ad slot, for example 4, then 9, then 14. The chain stops once the index passes
            // the end of items or lands on something that is not an AdView.
            final int position = this.position + 5;
            if (position < fragment.items.size()) {
                final Object o = fragment.items.get(position);
                if (o instanceof AdView) {
                    final AdView adView2 = (AdView) o;
                    adView2.setAdListener(new ItemAdListener(fragment, position));
                    final AdRequest request = new AdRequest.Builder().build();
                    adView2.loadAd(request);
                }
            }
        }

        public final void onAdLoaded() {
            super.onAdLoaded();
            // Success advances the chain the same way as failure: once the ad at 4 loads, the one
            // at 9 is requested, and so on.
            final int position = this.position + 5;
            if (position < fragment.items.size()) {
                final Object o = fragment.items.get(position);
                if (o instanceof AdView) {
                    final AdView adView2 = (AdView) o;
                    adView2.setAdListener(new ItemAdListener(fragment, position));
                    final AdRequest request = new AdRequest.Builder().build();
                    adView2.loadAd(request);
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped row. The row must hold a VideoItem; its id, url,
     * title, view count and category go into the arguments bundle, and PlayerState.isFirstLaunch
     * is set to true first.
     */
    final class VideoClickListener implements AdapterView.OnItemClickListener {
        final PopularFragment3 fragment;

        VideoClickListener(final PopularFragment3 owner) {
            super();
            fragment = owner;
        }

        public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final VideoItem videoItem = (VideoItem) fragment.items.get(position);
            PlayerState.isFirstLaunch = true;
            final Bundle bundle = new Bundle();
            bundle.putString("videoId", videoItem.id);
            bundle.putString("videoUrl", videoItem.videoUrl);
            bundle.putString("videoTitle", videoItem.title);
            bundle.putString("videoView", videoItem.viewCount);
            bundle.putString("videoCate", videoItem.catName);
            final VideoDetailFragment videoDetailFragment2 = new VideoDetailFragment();
            final FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            videoDetailFragment2.setArguments(bundle);
            final FragmentTransaction tran = fragmentManager.beginTransaction();
            tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            tran.replace(R.id.main_fullcontainer, videoDetailFragment2, videoDetailFragment2.getClass().getName());
            // Adding the replace to the back stack lets Back return to this list.
            tran.addToBackStack(null);
            tran.commit();
        }
    }

    /**
     * Shows a themed popup with the report menu anchored on the tapped view; only the report entry
     * does anything.
     */
    final class ItemMenuListener implements AdapterView.OnItemClickListener {
        final PopularFragment3 fragment;

        ItemMenuListener(final PopularFragment3 owner) {
            super();
            fragment = owner;
        }

        public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(fragment.getActivity(), R.style.PopupMenu);
            final PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
            new MenuPopupHelper(contextThemeWrapper, (MenuBuilder) popupMenu.getMenu(), view);
            popupMenu.inflate(R.menu.menu_report);
            // The position is captured now, so the report targets whatever row sits at that index
            // in items when the menu item is chosen.
            popupMenu.setOnMenuItemClickListener(new MenuItemListener(position));
            popupMenu.show();
        }

        final class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
            final int position;

            MenuItemListener(final int i) {
                super();
                position = i;
            }

            public final boolean onMenuItemClick(final MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_report: {
                        final VideoItem videoItem = (VideoItem) fragment.items.get(position);
                        final String videoId = videoItem.id;
                        final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity()).create();
                        // Back and outside taps cannot close this dialog; only the cancel button
                        // or a valid submit does.
                        dialog.setCancelable(false);
                        final View dialogView = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_report, (ViewGroup) null);
                        dialog.setView(dialogView);
                        final EditText emailField = (EditText) dialogView.findViewById(R.id.edt_email);
                        final EditText reasonField = (EditText) dialogView.findViewById(R.id.edt_reason);
                        final Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cencle);
                        final Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
                        cancelButton.setOnClickListener(new ReportCancelListener(fragment, dialog));
                        okButton.setOnClickListener(new ReportSubmitListener(fragment, emailField, reasonField, videoId, dialog));
                        dialog.show();
                        break;
                    }
                    default:
                        break;
                }
                // Returning false reports the click as not consumed, for the report entry as for
                // any other.
                return false;
            }
        }

    }
}
