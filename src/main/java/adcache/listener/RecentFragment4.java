/*
 * Shows a paged, pull-to-refresh list of recent videos for category 4, with banner ads placed
 * among the rows and a heart button on each row backed by a local likes store. onCreateView wires
 * the views and adapter and requests page 0. loadPage fetches a page, appends it to videos and
 * rebuilds the shared items list through addAds, then sizes the ads and loads them one after
 * another through loadAd. When the adapter's load-more listener fires onDone, a null footer is
 * appended, loadingMore is set and the next page is requested; the reply or pageFailed removes the
 * footer again. Row menus open a report dialog whose input goes to reportVideo, and a row tap
 * opens a detail fragment over the list.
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
import com.melvalia.tube.video.app.interfaces.Retro;
import com.melvalia.tube.video.app.util.ScrollingLinearLayoutManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ItemActionHandler so the adapter can call back into bindObjectFooter for each row's
 * like button; all paging and like state lives in the fields below.
 */
public final class RecentFragment4 extends BaseFragment2 implements ItemActionHandler {
    SwipeRefreshLayout swipeRefresh;
    /**
     * All videos received since the last refresh, in page order; addAds copies it into items after
     * each page, so it holds no ads and no footer.
     */
    List<VideoItem2> videos;
    RecyclerView recyclerView;
    /**
     * The rows of the latest page only; each status-1 reply replaces it with the reply's list or
     * an empty one.
     */
    List<VideoItem2> pageVideos;
    boolean loadingDone = false;
    RecentVideoAdapter2 adapter;
    /**
     * Page number last requested: onDone raises it before a load-more, pageFailed lowers it after
     * a failed one, and a refresh resets it to 0.
     */
    int currentPage = 0;
    private int position = 0;
    private int count = 1;
    boolean hasMore = true;
    /**
     * The list the adapter draws, shared by reference through adapter.items, so it is changed in
     * place and never replaced. It mixes VideoItem2 rows, an AdView at indexes 4, 9, 14 and so on,
     * and a trailing null while a further page is loading.
     */
    ArrayList<Object> items = new ArrayList<>();
    ProgressDialog progressDialog;
    private FavoriteDao favoriteDao;
    /**
     * Snapshot read from favoriteDao; reloadLikes must run after every insert or delete, or the
     * icons and the toggle logic below read stale entries.
     */
    private List<LikedEntry> likedEntries;
    /**
     * Set false during one click when the video was found and unliked, so that same click does not
     * like it again; reset to true at the end of the click.
     */
    private boolean likeToggle = true;
    /**
     * True from the moment the null footer is added until the reply or pageFailed removes it; both
     * use it to tell a load-more apart from a first page or a refresh.
     */
    boolean loadingMore = false;

    /**
     * Adds the fragment on top of main_fullcontainer instead of replacing what is there, tagged
     * with its class name; addToBackStack lets the back button pop it off again. The arguments are
     * set before commit so the new fragment can read them when it is created.
     */
    void showFragment(Bundle args, Fragment f) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        f.setArguments(args);
        FragmentTransaction tran = manager.beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tran.add(R.id.main_fullcontainer, f, f.getClass().getName());
        tran.addToBackStack(null);
        tran.commit();
    }

    void showReportDialog(String videoId) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Not cancelable, so a tap outside or the back button leaves it open; only the cancel
        // button or an accepted submit closes it.
        dialog.setCancelable(false);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
        dialog.setView(dialogView);
        EditText email, reason;
        Button cancelButton, ok;
        email = (EditText) dialogView.findViewById(R.id.edt_email);
        reason = (EditText) dialogView.findViewById(R.id.edt_reason);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_cencle);
        ok = (Button) dialogView.findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view1) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view1) {
                // The report is sent only when the validator accepts the email and both fields
                // hold text; otherwise the dialog stays open for correction.
                if (EmailValidator.isValid(email.getText().toString()) && !email.getText().toString().isEmpty() && !reason.getText().toString().isEmpty()) {
                    reportVideo(videoId, email.getText().toString(), reason.getText().toString());
                    dialog.dismiss();
                } else {
                    // Each failing check shows its own toast, so one tap can show up to three; an
                    // empty email field, for example, brings the empty message and also the
                    // invalid one whenever the validator rejects empty text.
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
    }

    void reportVideo(String videoId, String email, String reason) {
        // The three values go into one map that the report call sends; enqueue runs the request
        // off the main thread and the callback below handles the outcome.
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        params.put("email", email);
        params.put("reason", reason);
        Retro retrofit = ApiClient2.createApi();
        Call<ReportResponse> call = retrofit.report(params);
        call.enqueue(new Callback<ReportResponse>() {
            @Override
            public final void onResponse(final Call<ReportResponse> call, final Response<ReportResponse> response) {
                if (response.body() != null) {
                    new StringBuilder("Recent Fragment ").append(response.body().msg).append(" Status ").append(response.body().status);
                }
                new StringBuilder("Recent Fragment ").append(response.isSuccessful());
                // On any reply App.dismiss runs; only a status "1" reply shows "successful", any
                // other reply (and a failure) shows "failed".
                App.dismiss();
                // getActivity returns null once the fragment is detached, so the toast is skipped
                // when the reply arrives after the screen has gone.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public final void onFailure(final Call<ReportResponse> call, final Throwable t) {
                new StringBuilder("HomeFragment Error").append(t.getMessage());
                App.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Copies the list and inserts an ad view at every fifth position.
    void addAds(List list) {
        // items is cleared and rebuilt from the whole list on every page, so ads from earlier
        // pages are replaced by fresh, unloaded AdViews and any footer entry is dropped.
        items.clear();
        items.addAll(list);

        // i counts the source rows from 1, and each insert at i - 1 shifts later rows down, which
        // puts the ads at indexes 4, 9, 14 and so on. With 10 videos the ads go in at 4 and then
        // 9, leaving 12 entries; 4 videos give no ad at all.
        for (int i = 1; i <= list.size(); i++) {
            if (i % 5 == 0) {
                AdView adView = new AdView(getActivity());
                items.add(i - 1, adView);
            }
        }
    }

    // Loads the ad at the given index; once it finishes, loading or failing, the next ad five rows further is loaded.
    void loadAd(final int index) {
        // An index past the end of items, or one that does not hold an AdView, ends the chain
        // without a call. Each ad is requested only after the previous one loaded or failed, so
        // ads load one at a time in steps of five.
        if (index < items.size()) {
            Object object = items.get(index);
            if (object instanceof AdView) {
                final AdView adView = (AdView) object;
                adView.setAdListener(new AdListener() {
                    @Override
                    public final void onAdLoaded() {
                        super.onAdLoaded();
                        loadAd(index + 5);
                    }

                    @Override
                    public final void onAdFailedToLoad(int i) {
                        loadAd(index + 5);
                    }
                });
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    void loadPage(final int page) {
        final boolean booleanExtra = false;
        final Map<String, String> headerMap = new HashMap<>();
        // The category and page number travel in the map handed to getRecentVideobyTab; pages
        // count from 0.
        headerMap.put("cat_id", "4");
        headerMap.put("page", String.valueOf(page));
        Retro retrofit = ApiClient2.createApi();
        Call<RecentResponse> call = retrofit.getRecentVideobyTab(headerMap);
        call.enqueue(new Callback<RecentResponse>() {
            @Override
            public final void onResponse(final Call<RecentResponse> call, final Response<RecentResponse> response) {
                // Both loading indicators are cleared first, whatever the outcome, so neither the
                // pull spinner nor the first-load dialog stays on screen.
                swipeRefresh.setRefreshing(false);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The || stops at an unsuccessful reply before body() is read. For a successful
                // reply whose status is not "1", pageFailed runs here and already removes any
                // footer and clears loadingMore, so the footer step below only runs for a status-1
                // reply.
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    pageFailed();
                }

                if (response.isSuccessful()) {
                    if (page == 0 && booleanExtra) {
                        swipeRefresh.setRefreshing(false);
                    } else if (page == 0) {
                        App.dismiss();
                    }
                    // Takes the null footer off the end and tells the adapter a row went away;
                    // addAds below rebuilds items anyway, so the footer cannot survive a status-1
                    // reply.
                    if (loadingMore) {
                        loadingMore = false;
                        try {
                            items.remove(items.size() - 1);
                            int scrollPosition = videos.size();
                            adapter.notifyItemRemoved(scrollPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    new StringBuilder("Recent :-> ").append(response.message());
                    if (response.body().status.equals("1")) {
                        pageVideos.clear();
                        // A reply without data is treated as an empty page.
                        pageVideos = response.body().data != null ? response.body().data : new ArrayList<VideoItem2>();
                        if (pageVideos.size() != 0)
                            pageVideos.get(pageVideos.size() - 1);
                        new StringBuilder("list size ").append(pageVideos.size());
                        if (pageVideos != null) {
                            // New rows are appended after all earlier ones and items is rebuilt
                            // from the full list, so items ends with the latest page and has no
                            // footer.
                            videos.addAll(pageVideos);
                            addAds(videos);

                            // Posted to the view's message queue so the width is read after this
                            // callback, from a list that has been laid out. Index 4 is where
                            // addAds puts the first ad, and loadAd walks on from there.
                            recyclerView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        final float scale = getActivity().getResources().getDisplayMetrics().density;
                                        int totalWidth = recyclerView.getWidth(); //total layout's width
                                        // The ads span the list's width in dp: a 1080 px wide list
                                        // at density 3.0 gives 360, paired with a fixed height of
                                        // 250 dp.
                                        int adWidth = (int) (totalWidth / scale); //ad width in dp
                                        int adHeight = 250;
                                        //set the size for each ad programmatically
                                        for (int i = 0; i < items.size(); i++) {
                                            // Every AdView here was just created by addAds, so
                                            // each gets its size and unit id once, before loadAd
                                            // asks it for an ad.
                                            if (items.get(i) instanceof AdView) {
                                                AdView adView = (AdView) items.get(i);
                                                adView.setAdSize(new AdSize(adWidth, adHeight));
                                                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                                            }
                                        }
                                        //manually load the first ad in the view
                                        loadAd(4);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Redraws the whole list, since addAds may have moved every row.
                            adapter.notifyDataSetChanged();
                            if (videos.size() > 0) {
                                hasMore = true;
                            } else {
                                hasMore = true;
                            }
                            if (pageVideos.size() > 0) {
                                adapter.notifyDataSetChanged();
                                // The adapter's isLoading flag is cleared only when the page
                                // brought rows; an empty status-1 page leaves it as it was.
                                adapter.isLoading = false;
                            }
                        }

                    }
                }
            }

            @Override
            public final void onFailure(final Call<RecentResponse> call, final Throwable t) {
                // A network or conversion failure gets the same cleanup as a rejected reply:
                // indicators off, then pageFailed.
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
    final void pageFailed() {
        if (loadingMore) {
            loadingMore = false;
            items.remove(items.size() - 1);
            // The index is the old last position: with 12 rows plus the footer, the footer sat at
            // 12, and items.size() is 12 after the removal.
            adapter.notifyItemRemoved(items.size());
            // A failure on page 3 leaves currentPage at 2, and the next onDone raises it to 3
            // again.
            currentPage--;
            adapter.isLoading = false;
        } else {
            // Only items is emptied here, not videos; the next successful page rebuilds items from
            // videos through addAds.
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        // Shown until the first reply; loadPage dismisses it in both callbacks.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh_popular);
        // A pull clears videos and pageVideos and goes back to page 0; items is left to addAds,
        // which rebuilds it when the reply arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Clear feeds here
                videos.clear();
                pageVideos.clear();
                currentPage = 0;
                adapter.notifyDataSetChanged();
                loadPage(currentPage);
            }
        });

        videos = new ArrayList<>();
        pageVideos = new ArrayList<>();
        favoriteDao = new FavoriteDao(getActivity());

        RecyclerView.LayoutManager mLayoutManager = new ScrollingLinearLayoutManage(getActivity(), 1, false, 1);
        recyclerView.setHasFixedSize(false);
        // The list uses a plain LinearLayoutManager, and the cast further down relies on that.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecentVideoAdapter2();
        likedEntries = favoriteDao.getLikes();
        // The request is only queued here; its callback is delivered later on the main thread,
        // which this method occupies, so the adapter fields below are set before any reply is
        // handled.
        loadPage(currentPage);
        reloadLikes();

        adapter.activity = getActivity();
        // The adapter gets the same list object, which is why items is only ever changed in place.
        adapter.items = items;
        adapter.recyclerView = recyclerView;
        adapter.actionHandler = this;
        adapter.fragment = this;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecentVideoAdapter2.LoadMoreScrollListener(adapter, layoutManager, items));
        recyclerView.setAdapter(adapter);

        adapter.onVideoClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long args) {
                // index points into items, so the cast assumes the tapped row is a video and not
                // an ad or the footer.
                VideoItem2 item = (VideoItem2) items.get(index);
                // The flag is set before the detail fragment is created; the bundle carries the
                // video's id, url, title, view count and category name.
                PlayerState.isFirstLaunch = true;
                Bundle bundle = new Bundle();
                bundle.putString("videoId", item.videoId);
                bundle.putString("videoUrl", item.videoUrl);
                bundle.putString("videoTitle", item.title);
                bundle.putString("videoView", item.viewCount);
                bundle.putString("videoCate", item.catName);
                showFragment(bundle, new VideoDetailFragment());
            }
        };

        adapter.onMenuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(final AdapterView<?> adapterView, final View view, final int index, final long args) {

                // The popup is themed through the wrapper and anchored to the tapped view;
                // menu_report supplies its entries.
                ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getActivity(), R.style.PopupMenu);
                PopupMenu popup = new PopupMenu(contextWrapper, view);
                MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
                MenuPopupHelper optionsMenu = new MenuPopupHelper(contextWrapper, menuBuilder, view);
                popup.inflate(R.menu.menu_report);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem args) {
                        switch (args.getItemId()) {
                            case R.id.menu_report: {
                                // The row is looked up when the entry is chosen, using the index
                                // captured at the tap, and its video id goes to the report dialog.
                                VideoItem2 video = (VideoItem2) items.get(index);
                                String videoId = video.videoId;
                                showReportDialog(videoId);
                                break;
                            }
                        }

                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                popup.show();

            }
        };
        if (hasMore) {
            adapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public final void onDone() {
                    // The size check keeps a load-more from starting before the first page has
                    // filled the list.
                    if (hasMore == true && items.size() != 0) {
                        // a null entry shows the loading footer until the next page arrives
                        items.add(null);
                        adapter.notifyItemInserted(items.size() - 1);
                        // loadingMore goes up together with the footer so that loadPage and
                        // pageFailed know to take the footer away.
                        loadingMore = true;
                        Handler handler = new Handler();
                        // After a 500 ms pause the page counter is raised and the next page
                        // requested; pageFailed lowers the counter again if that request fails.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    currentPage = currentPage + 1;
                                    loadPage(currentPage);
                                    new StringBuilder().append(currentPage);
                                    loadingDone = true;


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

        return rootView;
    }

    @Override
    public final void bindObjectFooter(ImageView fav_button, List<Object> items, int position) {
        // A liked entry's title field holds a video id, as written by addLike(videoId, "0"). The
        // first match sets the filled icon and ends the search; otherwise the last comparison
        // leaves the unfav icon. With no liked entries the icon stays the unfav one set here.
        fav_button.setImageResource(R.drawable.ic_unfav_icon);
        likedSearch:
        for (int j = 0; j < likedEntries.size(); j++) {
            new StringBuilder().append(j);
            new StringBuilder("liked sql id :-> ").append(likedEntries.get(j).title);
            // Each pass compares the bound row at position with the current liked entry; the cast
            // assumes that row holds a VideoItem2.
            for (int i = 0; i < items.size(); i++) {
                VideoItem2 video = (VideoItem2) items.get(position);
                if (likedEntries.get(j).title.equals(video.videoId)) {
                    new StringBuilder("SQL :-> ").append(likedEntries.get(j).title).append(" SERVER :-> ").append(video.videoId);
                    fav_button.setImageResource(R.drawable.fav_filled_icon);
                    break likedSearch;
                } else {
                    fav_button.setImageResource(R.drawable.ic_unfav_icon);
                }
            }
        }

        // The click uses items and position as captured at bind time and chooses between like and
        // unlike from the likedEntries snapshot.
        fav_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (likedEntries.size() < 0) {
                    VideoItem2 video = (VideoItem2) items.get(position);
                    LikeTracker.recordView(video.videoId);
                    favoriteDao.insertLike(video.videoId, "0");
                    fav_button.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedEntries.size(), Toast.LENGTH_SHORT).show();
                } else {
                    // With stored likes the loop looks for this video: a match deletes it, shows
                    // DISLIKED and clears likeToggle, so the like step after the loop is skipped.
                    // Without a match the video is liked instead.
                    if (likedEntries.size() > 0) {
                        VideoItem2 video = (VideoItem2) items.get(position);
                        new StringBuilder("KIM ").append(likedEntries.size());
                        for (int i = 0; i < likedEntries.size(); i++) {
                            new StringBuilder("SIZE ").append(likedEntries.size());

                            if (video.videoId.equals(likedEntries.get(i).title)) {
                                favoriteDao.deleteLike(likedEntries.get(i).title);
                                fav_button.setImageResource(R.drawable.ic_unfav_icon);

                                new StringBuilder("if ").append(likedEntries.get(i).title).append(" : ").append(video.videoId);
                                new StringBuilder("if ").append(position);
                                Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                                likeToggle = false;

                                new StringBuilder("SIZE REMOVE ").append(likedEntries.size());
                                // reloadLikes swaps likedEntries for a fresh read, so later passes
                                // of this loop and the next bind see the deletion.
                                reloadLikes();
                            }
                            new StringBuilder().append(likeToggle);
                        }
                        if (likeToggle) {
                            LikeTracker.recordView(video.videoId);
                            Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                            favoriteDao.insertLike(video.videoId, "0");
                            fav_button.setImageResource(R.drawable.fav_filled_icon);
                            new StringBuilder("else ").append(position);
                            reloadLikes();
                            new StringBuilder("SIZE ").append(likedEntries.size());
                        }
                        // Reset so the next click again starts out assuming a like.
                        likeToggle = true;
                    } else {
                        // With no stored likes the video is simply liked and the snapshot
                        // reloaded.
                        VideoItem2 video = (VideoItem2) items.get(position);
                        LikeTracker.recordView(video.videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteDao.insertLike(video.videoId, "0");
                        fav_button.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(position);
                        reloadLikes();
                    }
                }
            }
        });
    }

    /**
     * Re-reads the likes from favoriteDao; the field is replaced with a new list rather than
     * updated in place.
     */
    public final void reloadLikes() {
        likedEntries = favoriteDao.getLikes();
    }

    @Override
    public final void onResume() {
        super.onResume();
        reloadLikes();
        // Setting the adapter again makes the RecyclerView rebind its rows, so the row bindings
        // run again against the likes just reloaded, which may have changed while another screen
        // was on top.
        recyclerView.setAdapter(adapter);
    }
}
