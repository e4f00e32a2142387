/*
 * Shows a paged list of popular videos from a web API, mixes Mobile Ads banners into it, and lets
 * the user like, open or report each video. loadPage fetches one page, appends it to allVideos and
 * rebuilds videoItems, the mixed list that the adapter shows, with an AdView in every fifth slot.
 * A swipe refresh restarts from page 0, and the adapter's load-more callback asks for the next
 * page behind a null placeholder row. Likes are kept through FavoriteDao and reread into
 * likedItems after each change. onCreateView must run before onResume, which wires the adapter's
 * listeners to the fields it sets up.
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
 * The fragment's own bindObjectImage is handed to the adapter as its listener, so the adapter
 * calls back here to draw and toggle each row's like icon.
 */
public final class PopularFragment extends BaseFragment2 implements FragmentCallbacks {
    /**
     * Every video loaded since the last refresh, in page order; videoItems is rebuilt from it
     * after each page.
     */
    List<VideoItem> allVideos;
    private FavoriteDao favoriteDao;
    private List<LikedEntry> likedItems;
    /**
     * The list the adapter displays, holding VideoItem rows, AdView rows and, while a page loads,
     * one trailing null row.
     */
    ArrayList<Object> videoItems = new ArrayList<>();
    /**
     * Set just before a load-more request so that its response or failure knows to remove the
     * trailing null row.
     */
    boolean loadingMore = false;
    private Call<PopularResponse> popularCall;
    ProgressDialog loadingDialog;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    /**
     * Page most recently requested; load-more raises it by one and a failed load-more lowers it
     * again.
     */
    int pageNo = 0;
    int lastPageNo = 0;
    VideoAdapter2 adapter;
    boolean hasMoreData = true;
    /**
     * Scratch flag for one like click: a match that gets deleted sets it false so the same click
     * does not insert the like again.
     */
    private boolean likeToggle = true;
    /**
     * The videos of the latest page only, replaced by each successful response.
     */
    List<VideoItem> pageVideos;
    private List<VideoItem> extraVideos;
    /**
     * Running sum of vertical scroll deltas reported since the view was created.
     */
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, since the fragment container attaches it.
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_popular);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_popular);

        // The blocking dialog stays up until the first page response arrives; loadPage and
        // pageFailed dismiss it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Please wait...");
        loadingDialog.show();

        // A pull clears the loaded videos and asks again for page 0; videoItems is rebuilt from
        // the emptied allVideos when the response arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                allVideos.clear();
                pageVideos.clear();
                pageNo = 0;
                loadPage(pageNo);
            }
        });
        // The lists are created here, before the refresh listener or the first request can run and
        // touch them.
        favoriteDao= new FavoriteDao(getActivity());
        allVideos = new ArrayList<>();
        pageVideos = new ArrayList<>();
        extraVideos = new ArrayList<>();
        recyclerView.computeVerticalScrollOffset();
        // onScrolled gives the change since the last call, so adding dy keeps a total offset in
        // pixels.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
            }
        });
        ScrollingLinearLayoutManage llm = new ScrollingLinearLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false, 1);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.getRecycledViewPool().clear();
        adapter = new VideoAdapter2();
        // Likes are read before the first page loads, so the first bind can already mark liked
        // videos.
        likedItems = favoriteDao.getLikes();

        // Starts the first request for page 0; the adapter itself is attached later in onResume.
        loadPage(pageNo);
        return view;
    }

    @Override
    public void bindObjectImage(final ImageView image, final List<Object> items, final int position) {

        // A like matches a video when the like's title equals the video's id, since likes are
        // stored with item.id. The icon starts unfilled and is set to filled on a match.
        image.setImageResource(R.drawable.ic_unfav_icon);
        for (int i = 0; i < likedItems.size(); i++) {
            new StringBuilder().append(i);
            new StringBuilder("liked sql id :-> ").append(likedItems.get(i).title);
            for (int j = 0; j < items.size(); j++) {
                final VideoItem item = (VideoItem) items.get(position);
                if (likedItems.get(i).title.equals(item.id)) {
                    new StringBuilder("SQL :-> ").append(likedItems.get(i).title).append(" SERVER :-> ").append(item.id);
                    image.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }

        }
        // A click toggles the like: if a stored like matches this video it is deleted, otherwise
        // one is inserted, and the icon follows either way.
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (likedItems.size()<0) {
                    VideoItem item = (VideoItem) items.get(position);
                    favoriteDao.insertLike(item.id, "0");
                    LikeTracker.recordView(item.id);
                    image.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedItems.size(), Toast.LENGTH_SHORT).show();

                } else {
                    // With stored likes, every one is compared with this video's id; on a match
                    // the like is deleted and likeToggle stops the insert below.
                    if (likedItems.size() > 0) {
                        VideoItem item = (VideoItem) items.get(position);
                        new StringBuilder("GOPU ").append(likedItems.size());
                        for (int i = 0; i < likedItems.size(); i++) {
                            new StringBuilder("SIZE ").append(likedItems.size());
                            // A like matches when its title equals the id, the same test used when
                            // binding the icon.
                            if (item.id.equals(likedItems.get(i).title)) {
                                favoriteDao.deleteLike(likedItems.get(i).title);
                                image.setImageResource(R.drawable.ic_unfav_icon);
                                new StringBuilder("if ").append(likedItems.get(i).title).append(" : ").append(item.id);
                                new StringBuilder("if ").append(position);
                                Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                                likeToggle = false;
                                new StringBuilder("SIZE REMOVE ").append(likedItems.size());
                                // The likes are reread after the delete so that later clicks and
                                // binds see the current stored state.
                                refreshLikedItems();
                            }
                            new StringBuilder().append(likeToggle);
                        }
                        if (likeToggle) {

                            LikeTracker.recordView(item.id);
                            Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                            favoriteDao.insertLike(item.id, "0");
                            image.setImageResource(R.drawable.fav_filled_icon);
                            new StringBuilder("else ").append(position);
                            refreshLikedItems();
                            new StringBuilder("SIZE ").append(likedItems.size());

                        }
                        // Reset so that the next click starts from the default of inserting when
                        // nothing matches.
                        likeToggle = true;
                    } else {
                        // With no stored likes nothing can match, so the video is liked straight
                        // away.
                        VideoItem item = (VideoItem) items.get(position);
                        LikeTracker.recordView(item.id);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDao.insertLike(item.id, "0");
                        image.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(position);
                        refreshLikedItems();

                    }


                }
            }
        });
    }

    public void refreshLikedItems() {
        likedItems = favoriteDao.getLikes();
    }

    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder("page no:-> ").append(pageNo);
        new StringBuilder("onPause ").append(allVideos.size());
    }

    @Override
    public void onResume() {
        // Likes are reread on every resume, since another screen may have changed them while this
        // one was paused.
        super.onResume();
        refreshLikedItems();
        new StringBuilder("onResume ").append(allVideos.size());
        adapter.recyclerView = recyclerView;
        adapter.activity = getActivity();
        // The adapter is given the same videoItems list object, so later edits in loadPage show up
        // once the adapter is notified.
        adapter.items = videoItems;
        adapter.listener = this;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The scroll listener watches the layout manager's position against the adapter so it can
        // trigger the load-more callback.
        recyclerView.addOnScrollListener(new VideoAdapterScrollListener(adapter, layoutManager, videoItems));
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, long id) {
                // pos indexes videoItems, the same mixed list the adapter shows, so the row
                // clicked maps straight to its entry.
                VideoItem item = (VideoItem) videoItems.get(pos);
                // The flag is set before the detail screen opens so the player treats it as a
                // fresh start.
                PlayerState.isFirstLaunch = true;
                Bundle args = new Bundle();
                args.putString("videoId", item.id);
                args.putString("videoUrl", item.videoUrl);
                args.putString("videoTitle", item.title);
                args.putString("videoView", item.viewCount);
                args.putString("videoCate", item.catName);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                VideoDetailFragment fragment = new VideoDetailFragment();
                fragment.setArguments(args);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // add rather than replace keeps this fragment and its list underneath, and the
                // back stack entry lets Back close the detail screen.
                ft.add(R.id.main_fullcontainer, fragment, fragment.getClass().getName());

                ft.addToBackStack(null);
                ft.commit();
            }
        };
        adapter.menuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, long id) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
                PopupMenu popupMenu = new PopupMenu(ctw, view);
                MenuBuilder menuBuilder = (MenuBuilder)popupMenu.getMenu();
                MenuPopupHelper optionsMenu = new MenuPopupHelper(ctw, menuBuilder, view);

                // Only the report item is handled; any other item just closes the menu.
                popupMenu.inflate(R.menu.menu_report);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {

                            case R.id.menu_report:

                                VideoItem item = (VideoItem) videoItems.get(pos);
                                final String videoId = item.id;

                                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                // The dialog cannot be dismissed by tapping outside, so only the
                                // two buttons close it.
                                dialog.setCancelable(false);
                                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                                dialog.setView(view);
                                final EditText emailText = (EditText) view.findViewById(R.id.edt_email);
                                final EditText reasonText = (EditText) view.findViewById(R.id.edt_reason);
                                Button canceButton = (Button) view.findViewById(R.id.btn_cencle);
                                Button okButton = (Button) view.findViewById(R.id.btn_ok);
                                canceButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // The report is sent only when the email passes
                                        // EmailValidator and both fields are non-empty.
                                        if (EmailValidator.isValid(emailText.getText().toString()) && !emailText.getText().toString().isEmpty() && !reasonText.getText().toString().isEmpty()) {
                                            Map<String, String> reportView = new HashMap<>();
                                            reportView.put("video_id", videoId);
                                            reportView.put("email", emailText.getText().toString());
                                            reportView.put("reason", reasonText.getText().toString());
                                            Call<ReportResponse> callReport = ApiClient2.createApi().report(reportView);
                                            // The request runs in the background; the fragment may
                                            // be detached by the time it answers, hence the
                                            // getActivity checks before each toast.
                                            callReport.enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public void onResponse(Call<ReportResponse> call, Response<ReportResponse> response) {
                                                    if (response.body() != null) {
                                                        new StringBuilder("PopularFragment ").append(response.body().msg).append(" Status ").append(response.body().status);
                                                    }
                                                    new StringBuilder("PopularFragment ").append(response.isSuccessful());
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ReportResponse> call, Throwable t) {
                                                    new StringBuilder("PopularFragment Error").append(t.getMessage());
                                                    App.dismiss();
                                                    if (getActivity() != null) {
                                                        Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            // The dialog closes as soon as the request is queued,
                                            // without waiting for the answer.
                                            dialog.dismiss();
                                        } else {
                                            // Each failing check shows its own toast, so an empty
                                            // email can bring up both the empty and the not-valid
                                            // messages.
                                            if (emailText.getText().toString().isEmpty()) {

                                                Toast.makeText(getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (reasonText.getText().toString().isEmpty()) {
                                                Toast.makeText(getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (!EmailValidator.isValid(emailText.getText().toString())) {
                                                Toast.makeText(getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }
                                });
                                dialog.show();


                                break;


                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });

                popupMenu.show();
            }
        };
        if (hasMoreData) {
            adapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onDone() {
                    // A load-more is started only when the list already has rows, so an empty list
                    // never gets a lone loading row.
                    if (hasMoreData && videoItems.size() != 0) {
                        // The null entry is the loading row shown at the end of the list while the
                        // next page is fetched.
                        videoItems.add(null);
                        adapter.notifyItemInserted(videoItems.size() - 1);
                        // The request is posted 500 ms later, so the loading row is drawn before
                        // paging moves on.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // pageNo is raised before loadPage reads it; if the request
                                    // fails, pageFailed lowers it, so the next scroll asks for
                                    // this page again.
                                    pageNo =pageNo+1;
                                    loadingMore = true;
                                    loadPage(pageNo);
                                    new StringBuilder().append(pageNo);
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
    }

    /**
     * The page number goes to the API as a string form field; the response handler reads the
     * fields, not page.
     */
    void loadPage(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        popularCall = ApiClient2.createApi().getPopular(params);
        popularCall.enqueue(new Callback<PopularResponse>() {
            @Override
            public void onResponse(Call<PopularResponse> call, final Response<PopularResponse> response) {
                // The dialog from onCreateView is closed on the first response, whatever its
                // outcome.
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // A failed HTTP call or a status other than "1" goes through pageFailed; only a
                // status of "1" goes on to add rows.
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    pageFailed();
                }
                if (response.isSuccessful()) {
                    new StringBuilder("Popular Message :-> ").append(response.message());
                    if (response.body().status.equals("1")) {
                        // The refresh spinner and App's dialog are stopped only for the first
                        // page, as only a first-page load starts them.
                        if (pageNo == 0) {
                            swipeRefresh.setRefreshing(false);
                        }
                            if (pageNo==0){
                                App.dismiss();
                            }

                        if (loadingMore) {
                            loadingMore = false;
                            try {
                                // Removes the null loading row, which is always the last entry
                                // while loadingMore is set.
                                videoItems.remove(videoItems.size() - 1);
                                adapter.notifyItemRemoved(allVideos.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        pageVideos.clear();
                        // Null data counts as an empty page, so a page with no videos adds nothing
                        // but still finishes the load.
                        pageVideos = response.body().data != null ? response.body().data : new ArrayList<VideoItem>();
                        // Null data counts as an empty page, so pageVideos is never left null.
                        if(pageVideos!=null){
                            new StringBuilder("onResponse size ").append(pageVideos.size());
                            // Pages accumulate: allVideos grows by each page, and videoItems is
                            // rebuilt from it in full each time.
                            allVideos.addAll(pageVideos);

                            videoItems.clear();
                            videoItems.addAll(allVideos);
                            // every fifth slot holds an ad
                            for (int i = 1; i <=allVideos.size() ; i++) {
                                // Inserting at i - 1 after earlier inserts places an ad every
                                // fifth slot. With 12 videos, i = 5 puts an ad at index 4 and i =
                                // 10 at index 9, giving 14 rows with ads at 4 and 9.
                                if(i%5==0){
                                    AdView adView = new AdView(getActivity());

                                    videoItems.add(i - 1, adView);
                                }
                            }
                            // Posting waits for the RecyclerView to be laid out, so getWidth
                            // returns its measured width.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
                                        float dpWidth = metrics.density;
                                        for (int i = 0; i < videoItems.size(); i++) {
                                            if (videoItems.get(i) instanceof AdView) {
                                                final AdView adView = (AdView) videoItems.get(i);
                                                // The width is turned from pixels to dp: 1080 px at
                                                // density 3.0 gives a 360 by 250 dp ad.
                                                int vwidth = (int) (recyclerView.getWidth() / dpWidth);
                                                adView.setAdSize(new AdSize(vwidth, 250));
                                                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

                                            }
                                        }
                                        // Ads load one at a time from index 4, the first ad slot;
                                        // each finished ad starts the one five rows further on.
                                        loadAd(4);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            adapter.notifyDataSetChanged();
                            new StringBuilder("tempPersonsList size ").append(allVideos.size());
                            // Records the page that was last loaded successfully.
                            lastPageNo = pageNo;
                            new StringBuilder("lastPageNo :-> ").append(lastPageNo);
                            if (allVideos.size() > 0) {
                                hasMoreData = true;
                            } else {
                                hasMoreData = true;
                            }
                            // isLoading is cleared only after a page that had videos, so an empty
                            // page leaves the adapter from asking for more.
                            if (pageVideos.size() > 0) {
                                adapter.notifyDataSetChanged();
                                adapter.isLoading = false;

                            }

                        }
                    }
                }

            }

            // A network failure also closes App's dialog before the shared failure handling runs.
            @Override
            public void onFailure(Call<PopularResponse> call, Throwable t) {
                new StringBuilder("Popular Error:-> ").append(t.getMessage());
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
        // The dialog may already be closed by an earlier response, so it is dismissed only if it
        // is still showing.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        swipeRefresh.setRefreshing(false);
        if (loadingMore) {
            loadingMore = false;
            videoItems.remove(videoItems.size() - 1);
            // After the removal, the list size equals the index the loading row had, which is the
            // position reported as removed.
            adapter.notifyItemRemoved(videoItems.size());
            pageNo--;
            adapter.isLoading = false;
        } else {
            // Not loading more means the first page or a refresh failed; the rows are cleared to
            // match the emptied allVideos.
            videoItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the ad at index and then chains on to index + 5, the next ad slot, until an index runs
     * past the list or holds no AdView.
     */
    private void loadAd(final int index) {
        if(index<videoItems.size()){
            Object item = videoItems.get(index);
            if(item instanceof AdView){
                AdView adView = (AdView) item;
                // Success and failure both move on to the next slot, so one failed ad does not
                // stop the ads after it.
                adView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        loadAd(index+5);
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        loadAd(index+5);
                    }
                });
                // The listener is set before loadAd so the callback that continues the chain
                // cannot be missed.
                adView.loadAd(new AdRequest.Builder().build());
            }
        }

    }
}
