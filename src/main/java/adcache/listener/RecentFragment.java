/*
 * Shows recent videos in a RecyclerView fed by feedItems, a mixed list of VideoItem2 rows and
 * AdView slots that this fragment, the adapter and the scroll listener share by reference.
 * loadPage enqueues a request, and its RecentCallback appends the page to allVideos and rebuilds
 * feedItems from it, inserting ads. Swipe-to-refresh empties the video lists, resets page to 0 and
 * loads again. Liked state is read from FavoriteDao into likedVideos, which bindObjectFooter uses
 * to draw and toggle each row's heart.
 */
package adcache.listener;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.util.ScrollingLinearLayoutManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecentFragment extends BaseFragment2 implements ItemActionHandler {
    /**
     * Holds the latest page's videos; RecentCallback replaces it with the response data and
     * onRefresh clears it.
     */
    List<VideoItem2> pageVideos;
    boolean pageRequested = false;
    private int position = 0;
    boolean canLoadMore = true;
    /**
     * The same instance becomes adapter.items and is passed to the scroll listener, so it has to
     * be changed in place, as RecentCallback does with clear and addAll; assigning a new list
     * would leave the adapter showing the old one.
     */
    ArrayList<Object> feedItems = new ArrayList<>();
    private boolean keepLiked = true;
    /**
     * When true, RecentCallback treats the last entry of feedItems as a placeholder and removes it
     * on the response.
     */
    boolean loadingMore = false;
    /**
     * A snapshot of the stored likes; it goes stale after an insert or delete until
     * refreshLikedList reads it again.
     */
    private List<LikedEntry> likedVideos;
    private FavoriteDao favoriteStore;

    private int count = 1;

    RecyclerView recyclerView;
    VideoAdapter adapter;
    ProgressDialog progressDialog;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Accumulates every page received since the last refresh; feedItems is rebuilt from it on each
     * successful response.
     */
    List<VideoItem2> allVideos;
    /**
     * The page most recently asked for; RecentCallback sets it to the requested page minus one
     * when a load-more fails, so that page is asked for again.
     */
    int page = 0;

    /**
     * Load a page via Api
     */
    final void loadPage(int page) {
        // The page number travels as a string parameter, for example page 2 becomes "page" = "2".
        Map<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(page));
        // The request runs asynchronously; the callback remembers which page it was for.
        ApiClient2.createApi().getRecentVideo(param).enqueue(new RecentCallback(this, page));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent, container, false);

        // Stays visible until RecentCallback dismisses it on the first response or failure.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_home);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh_popular);
        // feedItems is not cleared here; it is rebuilt from the emptied allVideos when the
        // response arrives, or cleared by RecentCallback if the page fails.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                allVideos.clear();
                pageVideos.clear();
                page = 0;
                adapter.notifyDataSetChanged();
                loadPage(page);
            }
        });
        // Created before loadPage below, whose callback adds to allVideos and replaces pageVideos.
        allVideos = new ArrayList<>();
        pageVideos = new ArrayList<>();

        favoriteStore = new FavoriteDao(getActivity());

        ScrollingLinearLayoutManage llm2 = new ScrollingLinearLayoutManage(getActivity(), LinearLayoutManager.VERTICAL, false, 1);

        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter();
        // Read before any row is bound, since bindObjectFooter walks this list for every row it
        // draws.
        likedVideos = favoriteStore.getLikes();
        loadPage(page);
        refreshLikedList();

        //Set the adapter.
        adapter.activity = getActivity();
        // Shares feedItems itself, so the callback's edits appear once it notifies the adapter.
        adapter.items = feedItems;
        adapter.recyclerView = recyclerView;
        adapter.itemActionHandler = this;
        adapter.fragment = this;
        LinearLayoutManager scrollLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new VideoAdapter.LoadMoreScrollListener(adapter, scrollLayoutManager, feedItems));
        recyclerView.setAdapter(adapter);
        adapter.videoClickListener = new RecentVideoClickListener(this);
        adapter.menuClickListener = new OverflowMenuListener(this);
        // canLoadMore starts out true, so the load-more listener is set when the view is first
        // created.
        if (canLoadMore) {
            adapter.loadMoreListener = new RecentLoadMoreListener(this);
        }


        return v;
    }

    /**
     * Reached through ItemActionHandler, since the adapter holds this fragment as
     * itemActionHandler. position indexes feedItems and must point at a VideoItem2; the casts
     * below throw for an AdView slot.
     */
    @Override
    public final void bindObjectFooter(ImageView imageView, List<Object> feedItems, int position) {
        // Sets the heart icon by comparing each liked entry's title with the item's videoId. The
        // title holds the id passed to insertLike. The heart starts empty, also with no likes.
        imageView.setImageResource(R.drawable.ic_unfav_icon);
        // The labeled break leaves both loops at the first match, so a later non-matching entry
        // cannot reset the filled heart to empty. Example: liked titles a and b, item videoId b: i
        // = 0 leaves the heart empty, i = 1 matches, sets it filled and stops.
        likedSearch:
        for (int i=0;i<likedVideos.size();i++){
            new StringBuilder().append(i);
            new StringBuilder("liked sql id :-> ").append(likedVideos.get(i).title);
            for (int j=0;j<feedItems.size();j++){
                VideoItem2 aLiked = ((VideoItem2) feedItems.get(position));
                if (likedVideos.get(i).title.equals(aLiked.videoId)){
                    new StringBuilder("SQL :-> ").append(likedVideos.get(i).title).append(" SERVER :-> ").append(aLiked.videoId);
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    break likedSearch;
                }else {
                    imageView.setImageResource(R.drawable.ic_unfav_icon);
                    continue;
                }

            }
        }
        // The click toggles the like. An entry whose title equals the item's videoId is
        // deleted. If none is deleted, the video is stored as liked. keepLiked records whether a
        // deletion happened and is reset to true afterwards.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likedVideos.size()<0) {
                    final VideoItem2 aLiked = ((VideoItem2) feedItems.get(position));
                    LikeTracker.recordView(aLiked.videoId);
                    favoriteStore.insertLike(aLiked.videoId, "0");
                    imageView.setImageResource(R.drawable.fav_filled_icon);
                    Toast.makeText(getActivity(), "Liked :" + likedVideos.size(), Toast.LENGTH_SHORT).show();
                } else if (likedVideos.size()>0) {
                    final VideoItem2 aLiked = ((VideoItem2) feedItems.get(position));
                    new StringBuilder("ALEX ").append(likedVideos.size());
                    for (int i=0;i<likedVideos.size();i++) {
                        new StringBuilder("SIZE ").append(likedVideos.size());
                        if (aLiked.videoId.equals(likedVideos.get(i).title)) {
                            favoriteStore.deleteLike(likedVideos.get(i).title);
                            imageView.setImageResource(R.drawable.ic_unfav_icon);
                            new StringBuilder("if ").append(likedVideos.get(i).title).append(" : ").append(aLiked.videoId);
                            new StringBuilder("if ").append(position);
                            Toast.makeText(getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
                            keepLiked = false;
                            new StringBuilder("SIZE REMOVE ").append(likedVideos.size());
                            refreshLikedList();
                        }
                        new StringBuilder().append(keepLiked);
                    }
                    if (keepLiked){
                        LikeTracker.recordView(aLiked.videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteStore.insertLike(aLiked.videoId, "0");
                        imageView.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(position);
                        refreshLikedList();
                        new StringBuilder("SIZE ").append(likedVideos.size());
                    }
                    keepLiked = true;
                } else{
                        final VideoItem2 aLiked = ((VideoItem2) feedItems.get(position));
                        LikeTracker.recordView(aLiked.videoId);
                        Toast.makeText(getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
                        favoriteStore.insertLike(aLiked.videoId, "0");
                        imageView.setImageResource(R.drawable.fav_filled_icon);
                        new StringBuilder("else ").append(position);
                        refreshLikedList();
                }
            }
        });
    }

    /**
     * Rereads every like from FavoriteDao; both the heart drawing and the toggle read likedVideos,
     * so this runs after each insert or delete to keep them matching storage.
     */
    public final void refreshLikedList() {
        likedVideos = favoriteStore.getLikes();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshLikedList();
        recyclerView.setAdapter(adapter);
    }
}
