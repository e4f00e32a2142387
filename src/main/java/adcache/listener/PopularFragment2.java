/*
 * Shows a paged, pull-to-refresh list of videos fetched through Retrofit, with a banner AdView in
 * every fifth row, a like toggle per video kept through FavoriteDao, and a report dialog opened
 * from each row's menu. onCreateView builds the views and state and asks for page 0. The reply to
 * each page request appends the page to allVideos, rebuilds items with ad rows, then sizes the ads
 * and loads them one after another; pageFailed undoes a failed request. onResume hands items to
 * the adapter and installs the click, menu and load-more listeners, and load-more adds a
 * placeholder row before asking for the next page. items, allVideos, pageNo and isLoadingMore are
 * shared by all these callbacks.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public final class PopularFragment2
        extends BaseFragment2
        implements FragmentCallbacks {

    /**
     * Created in onCreateView but only attached to recyclerView in onResume, where it also
     * receives items and the listeners.
     */
    PopularAdapter
            adapter;
    ProgressDialog
            progressDialog;
    SwipeRefreshLayout
            swipeRefresh;
    RecyclerView
            recyclerView;
    /**
     * The rows the adapter shows: VideoItem and AdView objects, plus a trailing null while a next
     * page is loading.
     */
    ArrayList<Object> items = new ArrayList<>();
    /**
     * allVideos accumulates every video received since the last refresh; responseList holds only
     * the latest page's data.
     */
    List<VideoItem>
            allVideos,
            responseList;
    boolean
            isLoadingMore = false;
    /**
     * pageNo is the page most recently requested: load-more raises it by one, a failed load-more
     * lowers it again, and a refresh resets it to 0.
     */
    int
            pageNo = 0,
            lastPageNo = 0;
    boolean
            hasMore = true;
    private FavoriteDao
            favoriteDao;
    private List<LikedEntry>
            likedEntries;
    private boolean
            shouldLike = true;
    /**
     * Running sum of the vertical scroll deltas, in pixels, reported by the scroll listener;
     * positive values mean the list was scrolled down.
     */
    private int
            scrollOffset = 0;
    private List<VideoItem> pendingItems;
    /**
     * Holds only the latest page request, since each loadPage call replaces it.
     */
    private Call<PopularResponse>
            popularCall;

    /**
     * Loads the ad at index i, then chains to i + 5 from its listener. The chain stops at the
     * first index that is past the end of items or does not hold an AdView.
     */
    private void loadAdAt(final int i) {
        if (i < items.size()) {
            Object item = items.get(i);
            if (item instanceof AdView) {
                AdView adView = (AdView) item;
                // Each step replaces this AdView's listener, and both success and failure go on to
                // the next slot. Ads therefore load one at a time, and a failed ad does not stop
                // the ones after it. With ads at indices 4, 9 and 14, loadAdAt(4) reaches all
                // three and then stops at 19.
                adView.setAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                loadAdAt(i + 5);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                loadAdAt(i + 5);
                            }
                        });

                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);

        recyclerView = rootView.findViewById(R.id.rv_popular);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_popular);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        // Stays visible until the first reply or failure of a page request dismisses it.
        progressDialog.show();
/**
 * API CALL
 *
 */

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    // The lists are assigned further down in onCreateView, and this only runs on a
                    // later pull, by which point they exist. Clearing allVideos makes the reply
                    // rebuild items from the new page alone, and pageNo 0 lets that reply stop the
                    // spinner.
                    @Override
                    public void onRefresh() {

                        allVideos.clear();
                        responseList.clear();
                        pageNo = 0;
                        loadPage(pageNo);
                    }
                });


        favoriteDao = new FavoriteDao(getActivity());
        allVideos = new ArrayList<>();
        responseList = new ArrayList<>();
        pendingItems = new ArrayList<>();


        recyclerView.computeVerticalScrollOffset();
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        scrollOffset = (scrollOffset + dy);

                    }
                });


        ScrollingLinearLayoutManage managerVer =
                new ScrollingLinearLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false, 1);


        recyclerView.setLayoutManager(managerVer);
        // The RecyclerView's own size does not change with its content, so item changes need not
        // trigger a full relayout of the list.
        recyclerView.setHasFixedSize(true);

        recyclerView.getRecycledViewPool().clear();
        adapter = new PopularAdapter();
        // Read once here so the first binds can mark liked videos; refreshLikes reads them again
        // later.
        likedEntries = favoriteDao.getLikes();

        // Starts from page 0. The reply fills items, the same list that onResume passes to the
        // adapter.
        loadPage(pageNo);


        return rootView;
    }


    /**
     * Asks for one page, sending cat_id and the page number. The page argument goes into the
     * request, but the reply handlers read the field pageNo, so callers set pageNo to the same
     * value first, as refresh and load-more do.
     */
    void loadPage(int page) {

        Map<String, String> params = new HashMap<>();
        params.put("cat_id", "2");
        params.put("page", String.valueOf(page));

        popularCall = ApiClient2.createApi().getPopularbyTab(params);

        popularCall.enqueue(new Callback<PopularResponse>() {
            @Override
            public void onResponse(Call<PopularResponse> call, Response<PopularResponse> response) {

                // The dialog is dismissed on any reply, successful or not.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The order of the checks matters: body() is only read once isSuccessful() is
                // true. A success whose status is not "1" goes to pageFailed and then skips the
                // block below.
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    pageFailed();
                }

                if (response.isSuccessful()) {
                    Log.d("LOGGER", "Popular Message :-> " + response.message());

                    if (response.body().status.equals("1")) {


                        // Only the first page ends a pull-to-refresh and calls App.dismiss; later
                        // pages leave both alone.
                        if (pageNo == 0) {
                            swipeRefresh.setRefreshing(false);
                        }

                        if (pageNo == 0) {
                            App.dismiss();
                        }


                        // The trailing null row added by load-more comes off before items is
                        // rebuilt. The try keeps a remove on an empty list from ending the reply
                        // early.
                        if (isLoadingMore) {
                            isLoadingMore = false;
                            try {
                                items.remove(items.size() - 1);
                                adapter.notifyItemRemoved(allVideos.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Clearing the old page does not touch allVideos, which took its own
                        // references through addAll; the field then points at the new page's list.
                        responseList.clear();
                        responseList = response.body().data;


                        // A null data list leaves items and the adapter as they were.
                        if (responseList != null) {
                            Log.d("LOGGER", "onResponse size " + response.body().data.size());
                            //temp array copy main array
                            allVideos.addAll(responseList);
                            // items is rebuilt from all videos on every page, so fresh AdView
                            // objects replace the earlier ones each time.
                            items.clear();
                            items.addAll(allVideos);
                            // an ad slot after every fifth video
                            for (int i = 1; i <= allVideos.size(); i++) {
                                // Each i that is a multiple of 5 gets an ad inserted at index i -
                                // 1, which shifts the later videos down. With 10 videos the ads
                                // land at indices 4 and 9: four videos, an ad, four videos, an ad,
                                // then the last two videos. Fewer than 5 videos give no ad.
                                if (i % 5 == 0) {
                                    AdView adView = new AdView(getActivity());
                                    items.add(i - 1, adView);
                                }
                            }

                            // Deferred with post, so recyclerView.getWidth() is read on the UI
                            // thread after this callback returns rather than inside it.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        float density = getActivity().getResources().getDisplayMetrics().density;
                                        for (int i = 0; i < items.size(); i++) {
                                            if (items.get(i) instanceof AdView) {
                                                AdView adView = (AdView) items.get(i);
                                                // The width in dp is the pixel width divided by
                                                // density. For example, 1080 px at density 3.0 gives
                                                // 360, so each ad is 360 by 250 dp.
                                                AdSize adSize = new AdSize((int) (recyclerView.getWidth() / density), 250);
                                                adView.setAdSize(adSize);
                                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                            }
                                        }

                                        // Index 4 is the first ad slot; the chain in loadAdAt goes
                                        // on from there in steps of 5.
                                        loadAdAt(4);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // A full refresh is needed because items was cleared and refilled,
                            // shifting every row.
                            adapter.notifyDataSetChanged();
                            Log.d("LOGGER", "tempPersonsList size " + allVideos.size());
                            lastPageNo = pageNo;
                            Log.d("LOGGER", "lastPageNo :-> " + lastPageNo);
                            if (allVideos.size() > 0) {
                                hasMore = true;
                            } else {
                                hasMore = true;
                            }
                            // A non-empty page reopens load-more by clearing the adapter's
                            // isLoading flag; an empty page leaves the flag as it was.
                            if (responseList.size() > 0) {
                                adapter.notifyDataSetChanged();
                                adapter.isLoading = false;
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<PopularResponse> call, Throwable t) {

                Log.d("LOGGER", "Popular Error:-> " + t.getMessage());
                // A failed call runs App.dismiss, and pageFailed closes the progress dialog.
                App.dismiss();
                pageFailed();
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
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        swipeRefresh.setRefreshing(false);
        if (isLoadingMore) {
            isLoadingMore = false;
            // With 12 rows, the null placeholder sits at index 11. After the removal the size is
            // 11, which is the index reported as removed.
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
            pageNo--;
            adapter.isLoading = false;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindObjectImage(final ImageView likeIcon, final List<Object> videos, final int position) {

        // The icon starts unfilled, and is filled when any stored title equals the id of the video
        // at position.
        likeIcon.setImageResource(R.drawable.ic_unfav_icon);
        for (int i = 0; i < likedEntries.size(); i++) {
            Log.d("LOGGER", "" + i);
            Log.d("LOGGER", "liked sql id :-> " + likedEntries.get(i).title);
            for (int j = 0; j < videos.size(); j++) {
                // The cast requires position to hold a VideoItem. The inner loop compares this
                // same video on every pass, so the icon depends only on whether some stored title
                // equals video.id.
                VideoItem video = (VideoItem) videos.get(position);
                if (likedEntries.get(i).title.equals(video.id)) {
                    Log.d("LOGGER", "SQL :-> " + likedEntries.get(i).title + " SERVER :-> " + video.id);
                    likeIcon.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }
        }


        // Each bind replaces the old listener with one that captures this bind's position and
        // videos.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (likedEntries.size() < 0) {
                    VideoItem video = (VideoItem) videos.get(position);
                    favoriteDao.insertLike(video.id, "0");
                    LikeTracker.recordView(video.id);
                    likeIcon.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedEntries.size(), Toast.LENGTH_SHORT).show();
                } else {

                    // With stored likes, the click toggles: a matching entry is removed, and
                    // otherwise the video is liked. With none stored, the final else branch likes
                    // it directly.
                    if (likedEntries.size() > 0) {

                        final VideoItem video = (VideoItem) videos.get(position);
                        Log.d("LOGGER", "DEV " + likedEntries.size());
                        for (int i = 0; i < likedEntries.size(); i++) {

                            Log.d("LOGGER", "SIZE " + likedEntries.size());
                            // An equals match, like the check used when binding. Every matching entry is
                            // deleted, and shouldLike is cleared
                            // so the like branch below is skipped.
                            if (video.id.equals(likedEntries.get(i).title)) {

                                favoriteDao.deleteLike(likedEntries.get(i).title);
                                likeIcon.setImageResource(R.drawable.ic_unfav_icon);
                                Log.d("LOGGER", "if " + likedEntries.get(i).title + " : " + video.id);
                                Log.d("LOGGER", "if " + position);
                                Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                                shouldLike = false;
                                Log.d("LOGGER", "SIZE REMOVE " + likedEntries.size());
                                // likedEntries is reloaded after each delete, and the loop goes on
                                // over the reloaded list, whose size is read again on every pass.
                                refreshLikes();
                            }
                            Log.d("LOGGER", "" + shouldLike);
                        }
                        if (shouldLike) {
                            LikeTracker.recordView(video.id);
                            Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                            favoriteDao.insertLike(video.id, "0");
                            likeIcon.setImageResource(R.drawable.fav_filled_icon);
                            Log.d("LOGGER", "else " + position);
                            refreshLikes();
                            Log.d("LOGGER", "SIZE " + likedEntries.size());

                        }
                        // shouldLike is a field, so it is reset here to be true at the start of
                        // the next click.
                        shouldLike = true;
                    } else {

                        VideoItem video = (VideoItem) videos.get(position);

                        LikeTracker.recordView(video.id);

                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDao.insertLike(video.id, "0");
                        likeIcon.setImageResource(R.drawable.fav_filled_icon);
                        Log.d("LOGGER", "else " + position);
                        refreshLikes();
                    }
                }

            }
        });


    }

    /**
     * Reads the stored likes again. It is called after each insert or delete and on resume, so
     * bindObjectImage and the click toggle see the current set.
     */
    public void refreshLikes() {
        likedEntries = favoriteDao.getLikes();
    }

    /**
     * Only logs the current page and video count; no state is saved here.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("LOGGER", "page no:-> " + pageNo);
        Log.d("LOGGER", "onPause " + allVideos.size());

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshLikes();
        Log.d("LOGGER", "onResume " + allVideos.size());

        // Runs on every resume, handing the adapter the same items list and recyclerView. Setting
        // the adapter again makes rows rebind with the refreshed likes.
        adapter.setup(
                this,
                getActivity(),
                items,
                recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the clicked row to be a VideoItem, not an ad or the loading
                // placeholder.
                VideoItem videoItem = (VideoItem) items.get(position);
                PlayerState.isFirstLaunch = true;
                Bundle bundle = new Bundle();
                bundle.putString("videoId", videoItem.id);
                bundle.putString("videoUrl", videoItem.videoUrl);
                bundle.putString("videoTitle", videoItem.title);
                bundle.putString("videoView", videoItem.viewCount);
                bundle.putString("videoCate", videoItem.catName);


                FragmentManager fm = getActivity().getSupportFragmentManager();
                VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
                videoDetailFragment.setArguments(bundle);

                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Using add rather than replace puts the detail fragment over this one in
                // main_fullcontainer, tagged with its class name. With addToBackStack, Back
                // removes it and shows this list again.
                fragmentTransaction.add(R.id.main_fullcontainer, videoDetailFragment, videoDetailFragment.getClass().getName());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();


            }
        };
        adapter.menuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The wrapper applies the PopupMenu style to the menu inflated from menu_report.
                ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);

                PopupMenu popup = new PopupMenu(wrapper, view);
                MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
                new MenuPopupHelper(wrapper, menuBuilder, view);
                popup.inflate(R.menu.menu_report);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {
                            case R.id.menu_report:
                                final VideoItem video = (VideoItem) items.get(i);


                                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                // The dialog is not cancelable, so only its two buttons close it.
                                dialog.setCancelable(false);
                                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                                dialog.setView(view);

                                final EditText email = (EditText) view.findViewById(R.id.edt_email);
                                final EditText reason = (EditText) view.findViewById(R.id.edt_reason);
                                Button cancle = (Button) view.findViewById(R.id.btn_cencle);
                                Button yes = (Button) view.findViewById(R.id.btn_ok);

                                cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // All three checks must pass for the report to be sent.
                                        // Otherwise each failing check below shows its own toast,
                                        // so one click can show up to three toasts.
                                        if (EmailValidator.isValid(email.getText().toString()) && !email.getText().toString().isEmpty() && !reason.getText().toString().isEmpty()) {

                                            Map<String, String> map = new HashMap<>();
                                            map.put("video_id", video.id);
                                            map.put("email", email.getText().toString());
                                            map.put("reason", reason.getText().toString());

                                            // The report is sent in the background. The dialog is
                                            // closed right after enqueueing, without waiting for
                                            // the reply.
                                            ApiClient2.createApi().report(map).enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {

                                                    if (response.body() != null) {
                                                        Log.d("LOGGER", "PopularFragment " + response.body().msg + " Status " + response.body().status);
                                                    }
                                                    Log.d("LOGGER", "PopularFragment " + response.isSuccessful());
                                                    App.dismiss();
                                                    // The reply can arrive after the fragment has left
                                                    // its activity, so the toast is skipped when
                                                    // getActivity() returns null. The toast says
                                                    // "successful" only when ReportResponse.accepted
                                                    // returns true.
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(Call<ReportResponse> call, Throwable t) {

                                                    Log.d("LOGGER", "PopularFragment Error" + t.getMessage());
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });

                                            dialog.dismiss();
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

                                dialog.show();
                                break;
                        }
                        // Returning false tells PopupMenu the click was not consumed here.
                        return false;
                    }
                });
                popup.show();


            }
        };

        // The load-more listener is only installed when hasMore is true at resume time, and onDone
        // checks hasMore again.
        if (hasMore) {
            adapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {

                    if (hasMore) {
                        // An empty list gets no placeholder and no request.
                        if (items.size() != 0) {
                            // The null row marks the loading row at the end of the list. Either
                            // the reply or pageFailed removes it.
                            items.add(null);
                            adapter.notifyItemInserted(items.size() - 1);
                            // After 500 ms the next page is requested, on the Handler of the
                            // thread that ran onDone. isLoadingMore is set before loadPage, so the
                            // reply removes the placeholder and a failure steps pageNo back. From
                            // page 0, this requests page 1.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                pageNo = pageNo + 1;
                                                isLoadingMore = true;
                                                loadPage(pageNo);
                                                Log.d("LOGGER", "" + pageNo);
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
    }
}
