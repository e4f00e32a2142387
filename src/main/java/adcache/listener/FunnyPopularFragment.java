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

/**
 * Shows the popular video list, paged from the API, with an ad view in every fifth slot. It also
 * handles liking items, opening the detail screen, and reporting videos.
 */
public final class FunnyPopularFragment extends BaseFragment2 implements FragmentCallbacks {
    ArrayList<Object> items = new ArrayList<>();

    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    List<VideoItem> allVideos;
    List<VideoItem> responseList;
    private List<VideoItem> pendingList;
    PopularAdapter adapter;
    private FavoriteDao favoriteDao;
    private List<LikedEntry> likedEntries;
    boolean loadingMore = false;
    int pageNo = 0;
    int lastPageNo = 0;
    /**
     * Whether further pages may be requested from the API.
     */
    boolean hasMore = true;
    private boolean shouldLike = true;
    private int scrollOffset = 0;
    private Call<PopularResponse> popularCall;

    /**
     * Chains ad loads one at a time: each ad view, once it loads or fails, starts the one five
     * slots further on. This matches the spacing loadPage uses when it inserts ads. The chain
     * stops at the first index that is past the end of items or does not hold an AdView.
     */
    private void loadAdAt(final int i) {
        if (i < items.size()){
            final Object o = items.get(i);
            if (o instanceof AdView) {
                final AdView adView = (AdView) o;
                final AdListener listener = new AdListener() {
                    @Override
                    public final void onAdFailedToLoad(final int errorCode) {
                        loadAdAt(i + 5);
                    }

                    @Override
                    public final void onAdLoaded() {
                        super.onAdLoaded();
                        loadAdAt(i + 5);
                    }
                };
                adView.setAdListener(listener);
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup group, Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_popular, group, false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_popular);
        this.swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.swiperefresh_popular);
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setMessage("Please wait...");
        this.progressDialog.show();
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull-to-refresh clears the accumulated videos and restarts from page 0. The
                // new page is appended to the emptied allVideos, and swipeRefresh stops spinning
                // when the reply or failure arrives.
                FunnyPopularFragment.this.allVideos.clear();
                FunnyPopularFragment.this.responseList.clear();
                FunnyPopularFragment.this.pageNo = 0;
                FunnyPopularFragment.this.loadPage(FunnyPopularFragment.this.pageNo);
            }
        });
        // The lists and the DAO are created after the refresh listener is set, but before anything
        // can call that listener. The refresh listener relies on allVideos and responseList being
        // non-null.
        this.favoriteDao = new FavoriteDao(this.getActivity());
        this.allVideos = new ArrayList<VideoItem>();
        this.responseList = new ArrayList<VideoItem>();
        this.pendingList = new ArrayList<VideoItem>();
        this.recyclerView.computeVerticalScrollOffset();
        // scrollOffset adds up the vertical scroll deltas from the moment the listener is
        // installed. It goes up when scrolling down and down when scrolling up.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FunnyPopularFragment.this.scrollOffset += dy;
            }
        });
        final ScrollingLinearLayoutManage layoutManager = new ScrollingLinearLayoutManage(this.getActivity(), 1, false,1);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.getRecycledViewPool().clear();
        this.adapter = new PopularAdapter();
        // likedEntries has to be loaded before the adapter binds rows, because bindObjectImage
        // iterates over it.
        this.likedEntries = this.favoriteDao.getLikes();
        this.loadPage(pageNo);
        return inflate;
    }

    /**
     * Marks the heart icon as filled when some liked entry's title equals the item's id, else as
     * empty. The click handler below toggles the like in FavoriteDao and reloads likedEntries
     * through refreshLikes, so later binds and clicks see the stored state.
     */
    @Override
    public final void bindObjectImage(final ImageView imageView, final List<Object> itemList, final int position) {
        imageView.setImageResource(R.drawable.ic_unfav_icon);
        for (int i = 0; i < this.likedEntries.size(); ++i) {
            new StringBuilder().append(i);
            new StringBuilder("liked sql id :-> ").append(this.likedEntries.get(i).title);
            for (int j = 0; j < itemList.size(); ++j) {
                final VideoItem videoItem = (VideoItem) itemList.get(position);
                if (this.likedEntries.get(i).title.equals(videoItem.id)) {
                    new StringBuilder("SQL :-> ").append(this.likedEntries.get(i).title).append(" SERVER :-> ").append(videoItem.id);
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    break;
                }
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (FunnyPopularFragment.this.likedEntries.size() < 0) {
                    final VideoItem videoItem = (VideoItem) itemList.get(position);
                    FunnyPopularFragment.this.favoriteDao.insertLike(videoItem.id, "0");
                    LikeTracker.recordView(videoItem.id);
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(FunnyPopularFragment.this.getActivity(), "Liked :" + FunnyPopularFragment.this.likedEntries.size(), Toast.LENGTH_SHORT).show();
                }
                else if (FunnyPopularFragment.this.likedEntries.size() > 0) {
                    final VideoItem videoItem2 = (VideoItem) itemList.get(position);
                    new StringBuilder("ROBIN ").append(FunnyPopularFragment.this.likedEntries.size());
                    for (int i = 0; i < FunnyPopularFragment.this.likedEntries.size(); ++i) {
                        new StringBuilder("SIZE ").append(FunnyPopularFragment.this.likedEntries.size());
                        // A match means the item is already liked, so its entry is deleted and
                        // shouldLike is cleared. This skips the insert below for this click.
                        if (videoItem2.id.equals(((LikedEntry) FunnyPopularFragment.this.likedEntries.get(i)).title)) {
                            FunnyPopularFragment.this.favoriteDao.deleteLike(((LikedEntry) FunnyPopularFragment.this.likedEntries.get(i)).title);
                            imageView.setImageResource(R.drawable.ic_unfav_icon);
                            new StringBuilder("if ").append(((LikedEntry) FunnyPopularFragment.this.likedEntries.get(i)).title).append(" : ").append(videoItem2.id);
                            new StringBuilder("if ").append(position);
                            Toast.makeText(FunnyPopularFragment.this.getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            FunnyPopularFragment.this.shouldLike = false;
                            new StringBuilder("SIZE REMOVE ").append(FunnyPopularFragment.this.likedEntries.size());
                            FunnyPopularFragment.this.refreshLikes();
                        }
                        new StringBuilder().append(FunnyPopularFragment.this.shouldLike);
                    }

                    if (FunnyPopularFragment.this.shouldLike) {
                        LikeTracker.recordView(videoItem2.id);
                        Toast.makeText(FunnyPopularFragment.this.getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        FunnyPopularFragment.this.favoriteDao.insertLike(videoItem2.id, "0");
                        imageView.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(position);
                        FunnyPopularFragment.this.refreshLikes();
                        new StringBuilder("SIZE ").append(FunnyPopularFragment.this.likedEntries.size());
                    }
                    // shouldLike is reset to true after every click. Each toggle starts from the
                    // "like" default.
                    FunnyPopularFragment.this.shouldLike = true;
                }
                else {
                    final VideoItem videoItem3 = (VideoItem) itemList.get(position);
                    LikeTracker.recordView(videoItem3.id);
                    Toast.makeText(FunnyPopularFragment.this.getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                    FunnyPopularFragment.this.favoriteDao.insertLike(videoItem3.id, "0");
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    new StringBuilder("else ").append(position);
                    FunnyPopularFragment.this.refreshLikes();
                }
            }
        });
    }

    /**
     * Reloads the liked entries from the database. Call this after every insert or delete so that
     * likedEntries matches what is stored.
     */
    public final void refreshLikes() {
        this.likedEntries = this.favoriteDao.getLikes();
    }

    @Override public final void onPause() {
        super.onPause();
        new StringBuilder("page no:-> ").append(this.pageNo);
        new StringBuilder("onPause ").append(this.allVideos.size());
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.refreshLikes();
        new StringBuilder("onResume ").append(this.allVideos.size());
        // On every resume, the adapter is set up again with the shared items list and reattached,
        // and all of its listeners are reassigned.
        this.adapter.setup(this, this.getActivity(), this.items, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick( final AdapterView<?> adapterView, final View view, final int position, final long itemId) {
                // position must index a VideoItem in items. The cast fails for an ad slot or the
                // null loading row.
                final VideoItem videoItem = (VideoItem)FunnyPopularFragment.this.items.get(position);
                PlayerState.isFirstLaunch = true;
                final Bundle arguments = new Bundle();
                arguments.putString("videoId",videoItem.id);
                arguments.putString("videoUrl", videoItem.videoUrl);
                arguments.putString("videoTitle", videoItem.title);
                arguments.putString("videoView", videoItem.viewCount);
                arguments.putString("videoCate", videoItem.catName);
                final FragmentManager fragmentManager = FunnyPopularFragment.this.getActivity().getSupportFragmentManager();
                final VideoDetailFragment fragment = new VideoDetailFragment();
                fragment.setArguments(arguments);
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.add(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        };
        this.adapter.menuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick( final AdapterView<?> adapterView, final View view, final int position, final long itemId) {
                final ContextThemeWrapper contextWrapper = new ContextThemeWrapper(FunnyPopularFragment.this.getActivity(), R.style.PopupMenu);
                final PopupMenu popupMenu = new PopupMenu(contextWrapper, view);
                final MenuBuilder menuBuilder = (MenuBuilder)popupMenu.getMenu();
                new MenuPopupHelper(contextWrapper, menuBuilder, view);
                popupMenu.inflate(R.menu.menu_report);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override public final boolean onMenuItemClick(final MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_report: {
                                final VideoItem videoItem = (VideoItem) FunnyPopularFragment.this.items.get(position);
                                final String id = videoItem.id;
                                final AlertDialog dialog = new AlertDialog.Builder(FunnyPopularFragment.this.getActivity()).create();
                                dialog.setCancelable(false);
                                final View inflate = FunnyPopularFragment.this.getActivity().getLayoutInflater().inflate(R.layout.dialog_report, null);
                                dialog.setView(inflate);
                                final EditText editText = (EditText)inflate.findViewById(R.id.edt_email);
                                final EditText editText2 = (EditText)inflate.findViewById(R.id.edt_reason);
                                final Button button = (Button)inflate.findViewById(R.id.btn_cencle);
                                final Button button2 = (Button)inflate.findViewById(R.id.btn_ok);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(final View view) {
                                        dialog.dismiss();
                                    }
                                });
                                button2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(final View view) {
                                        // A report is sent only when the email passes
                                        // EmailValidator and both fields are non-empty. Otherwise
                                        // a toast is shown for each check that fails, and the
                                        // dialog stays open.
                                        if (EmailValidator.isValid(editText.getText().toString()) && !editText.getText().toString().isEmpty() && !editText2.getText().toString().isEmpty()) {
                                            final Map<String, String> map = new HashMap<String, String>();
                                            map.put("video_id", id);
                                            map.put("email", editText.getText().toString());
                                            map.put("reason", editText2.getText().toString());
                                            ApiClient2.createApi().report(map).enqueue(new Callback<ReportResponse>() {
                                                @Override
                                                public final void onFailure(final Call<ReportResponse> call, final Throwable t) {
                                                    new StringBuilder("PopularFragment Error").append(t.getMessage());
                                                    App.dismiss();
                                                    if (FunnyPopularFragment.this.getActivity() != null) {
                                                        Toast.makeText(FunnyPopularFragment.this.getActivity(), "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }

                                                @Override
                                                public final void onResponse(final Call<ReportResponse> call, final Response<ReportResponse> response) {
                                                    if (response.body() != null) {
                                                        new StringBuilder("PopularFragment ").append(response.body().msg).append(" Status ").append(response.body().status);
                                                    }
                                                    new StringBuilder("PopularFragment ").append(response.isSuccessful());
                                                    App.dismiss();
                                                    if (FunnyPopularFragment.this.getActivity() != null) {
                                                        Toast.makeText(FunnyPopularFragment.this.getActivity(), ReportResponse.accepted(response) ? "successful" : "failed", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            // The dialog closes as soon as the request is queued.
                                            // The reply's toast appears later from the response
                                            // callback: "successful" only for status "1".
                                            dialog.dismiss();
                                        }
                                        else {
                                            if (editText.getText().toString().isEmpty()) {
                                                Toast.makeText(FunnyPopularFragment.this.getActivity(), "Email is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (editText2.getText().toString().isEmpty()) {
                                                Toast.makeText(FunnyPopularFragment.this.getActivity(), "Reason box is empty.", Toast.LENGTH_SHORT).show();
                                            }
                                            if (!EmailValidator.isValid(editText.getText().toString())) {
                                                Toast.makeText(FunnyPopularFragment.this.getActivity(), "Email is not valid", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                                dialog.show();
                                break;
                            }
                        }
                        // Returning false is the result for every menu item, including menu_report
                        // after its dialog is shown.
                        return false;
                    }
                });
                popupMenu.show();
            }
        };
        // The load-more listener is only installed if hasMore is true when the fragment resumes.
        // onDone checks hasMore again each time it fires.
        if (this.hasMore) {
            this.adapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public final void onDone() {
                    // The items.size() check stops the loading row from appearing before the first
                    // page has arrived. The null added here is the loading row, and loadPage
                    // removes it again when loadingMore is set.
                    if (FunnyPopularFragment.this.hasMore && FunnyPopularFragment.this.items.size() != 0) {
                        FunnyPopularFragment.this.items.add(null);
                        FunnyPopularFragment.this.adapter.notifyItemInserted(FunnyPopularFragment.this.items.size() - 1);
                        // The next page is requested 500 ms after the loading row is shown. pageNo
                        // is increased before loadPage reads it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    FunnyPopularFragment.this.pageNo += 1;
                                    FunnyPopularFragment.this.loadingMore = true;
                                    FunnyPopularFragment.this.loadPage(FunnyPopularFragment.this.pageNo);
                                    new StringBuilder().append(FunnyPopularFragment.this.pageNo);
                                } catch (ArrayIndexOutOfBoundsException ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(FunnyPopularFragment.this.getActivity(), "ArrayIndexOutOfBoundsException" + ex.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        },500L);
                    }
                }
            };

        }
    }

    /**
     * Requests page i for the category in CategoryTabsProgressFragment.currentCategoryId ("1" for
     * the Funny icon). On a successful response with status "1", the new data is
     * appended to allVideos, items is rebuilt with ads, and the adapter is notified. A null data
     * list leaves the lists and the adapter unchanged. A failed reply runs pageFailed(); on failure,
     * App.dismiss() and pageFailed() run.
     */
    final void loadPage(final int i) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("cat_id", CategoryTabsProgressFragment.currentCategoryId);
        map.put("page", String.valueOf(i));
        this.popularCall = ApiClient2.createApi().getPopularbyTab(map);
        this.popularCall.enqueue(new Callback<PopularResponse>() {
            @Override
            public final void onFailure(Call<PopularResponse> call, Throwable t) {
                new StringBuilder("Popular Error:-> ").append(t.getMessage());
                App.dismiss();
                FunnyPopularFragment.this.pageFailed();
            }

            @Override
            public final void onResponse(final Call<PopularResponse> call, final Response<PopularResponse> response) {
                // The progress dialog shown in onCreateView is dismissed on any response,
                // successful or not; pageFailed dismisses it if the call fails outright.
                if (FunnyPopularFragment.this.progressDialog.isShowing()) {
                    FunnyPopularFragment.this.progressDialog.dismiss();
                }
                if (!response.isSuccessful() || !"1".equals(response.body().status)) {
                    FunnyPopularFragment.this.pageFailed();
                }
                if (response.isSuccessful()) {
                    new StringBuilder("Popular Message :-> ").append(response.message());
                    if (response.body().status.equals("1")) {
                        if (FunnyPopularFragment.this.pageNo == 0) {
                            FunnyPopularFragment.this.swipeRefresh.setRefreshing(false);
                        }
                        // App.dismiss() runs here only while pageNo is 0, that is, for the first
                        // page.
                        if(FunnyPopularFragment.this.pageNo == 0){
                            App.dismiss();
                        }
                        if (FunnyPopularFragment.this.loadingMore) {
                            FunnyPopularFragment.this.loadingMore = false;
                            try {
                                // Drops the null placeholder that onDone appended for the loading
                                // row. Without this, the placeholder would stay at the end of
                                // items.
                                FunnyPopularFragment.this.items.remove(FunnyPopularFragment.this.items.size() - 1);
                                FunnyPopularFragment.this.adapter.notifyItemRemoved(FunnyPopularFragment.this.allVideos.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        FunnyPopularFragment.this.responseList.clear();
                        FunnyPopularFragment.this.responseList = response.body().data != null ? response.body().data : new ArrayList<VideoItem>();
                        if(FunnyPopularFragment.this.responseList != null){
                            new StringBuilder("onResponse size ").append(FunnyPopularFragment.this.responseList.size());
                            FunnyPopularFragment.this.allVideos.addAll(FunnyPopularFragment.this.responseList);
                            // items is rebuilt from allVideos on every page, so every AdView
                            // is created anew. The ads in the list are always new views that still
                            // have to be loaded.
                            FunnyPopularFragment.this.items.clear();
                            FunnyPopularFragment.this.items.addAll(FunnyPopularFragment.this.allVideos);
                            // every fifth slot gets an ad view
                            for (int j = 1; j <= FunnyPopularFragment.this.allVideos.size(); ++j) {
                                // j counts videos from 1. Inserting at j - 1 shifts the later
                                // videos right, so ads land every fifth slot. Example: with 10
                                // videos, items becomes v0 v1 v2 v3 AD v4 v5 v6 v7 AD v8 v9, with
                                // ads at indexes 4 and 9.
                                final int k = j % 5;
                                if (k == 0) {
                                    final AdView adView = new AdView(FunnyPopularFragment.this.getActivity());
                                    FunnyPopularFragment.this.items.add(j - 1, adView);
                                }
                            }
                            FunnyPopularFragment.this.recyclerView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        final float density = FunnyPopularFragment.this.getActivity().getResources().getDisplayMetrics().density;
                                        for (int i = 0; i < FunnyPopularFragment.this.items.size(); ++i) {
                                            if (FunnyPopularFragment.this.items.get(i) instanceof AdView) {
                                                final AdView adView = (AdView) FunnyPopularFragment.this.items.get(i);
                                                // The ad width is the list width converted from
                                                // pixels to dp. Example: 1080 px at density 3.0
                                                // gives a width of 360, with a fixed height of 250.
                                                // This runs in post() so that getWidth() is read
                                                // after the RecyclerView has been laid out.
                                                adView.setAdSize(new AdSize((int) (FunnyPopularFragment.this.recyclerView.getWidth() / density), 250));
                                                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                                            }
                                        }
                                        // Index 4 is the first ad slot. loadAdAt then walks 9, 14,
                                        // and so on, one ad per finished load.
                                        FunnyPopularFragment.this.loadAdAt(4);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                            FunnyPopularFragment.this.adapter.notifyDataSetChanged();
                            new StringBuilder("tempPersonsList size ").append(FunnyPopularFragment.this.allVideos.size());
                            FunnyPopularFragment.this.lastPageNo = FunnyPopularFragment.this.pageNo;
                            new StringBuilder("lastPageNo :-> ").append(FunnyPopularFragment.this.lastPageNo);
                            if (FunnyPopularFragment.this.allVideos.size() > 0) {
                                FunnyPopularFragment.this.hasMore = true;
                            } else {
                                FunnyPopularFragment.this.hasMore = true;
                            }
                            if (FunnyPopularFragment.this.responseList.size() > 0) {
                                FunnyPopularFragment.this.adapter.notifyDataSetChanged();
                                FunnyPopularFragment.this.adapter.isLoading = false;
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
    final void pageFailed() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.swipeRefresh.setRefreshing(false);
        if (this.loadingMore) {
            this.loadingMore = false;
            this.items.remove(this.items.size() - 1);
            this.adapter.notifyItemRemoved(this.items.size());
            this.pageNo--;
            this.adapter.isLoading = false;
        } else {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }
    }

}
