/*
 * Shows recent videos in a two-column grid, fetched page by page from the API, and four category
 * icons that each open a category fragment. loadPage sends the page number, and its callback
 * either appends the reply to videoItems or hands off to pageFailed. pageIndex, loadingMore and
 * hasMore are shared with the refresh and load-more paths. Likes come from FavoriteDao into
 * likedItems, which bindImage checks for each row and its toggle changes; refreshLikes rereads
 * them after each change and on resume.
 */
package adcache.listener;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.advertise.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class HomeFragment extends Fragment implements VideoItemBinder, View.OnClickListener {
	/**
	 * Holds the rows of the latest reply only; videoItems keeps every page shown so far plus any
	 * placeholder row.
	 */
	List<VideoItem2> pageVideos;
	HomeVideoAdapter videoAdapter;
	List<VideoItem2> videoItems;
	private Button categoryButton;
	private ButtonCallback categoryHost;
	private String TAG = "HomeFragment";
	private FavoriteDao favoriteStore;
	private List<LikedEntry> likedItems;
	/**
	 * True while a load-more placeholder row sits at the end of videoItems, so a reply or a
	 * failure knows to remove exactly one last row.
	 */
	boolean loadingMore = false;
	private NestedScrollView scrollView;
	private Button recentButton;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * Set in onPause and never cleared here, so every resume after the first pause re-attaches the
	 * adapter.
	 */
	private boolean wasPaused = false;
	boolean pageLoadTriggered = false;
	/**
	 * Page number sent to the API, counting from 0; refresh resets it and pageFailed steps it
	 * back.
	 */
	int pageIndex = 0;
	boolean hasMore = true;
	private boolean shouldLike = true;
	private ImageView scienceIcon;
	private ImageView adventureIcon;
	private ImageView cartoonIcon;
	private ImageView funnyIcon;


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		this.swipeRefresh = view.findViewById(R.id.swiperefresh);
		this.recyclerView = view.findViewById(R.id.rec_home_recent_video);
		this.recentButton = view.findViewById(R.id.btn_click_recent);
		this.categoryButton = view.findViewById(R.id.btn_cate);
		this.scrollView = view.findViewById(R.id.nestedScrollView);
		// The host activity must implement ButtonCallback, or this cast throws ClassCastException.
		this.categoryHost = (ButtonCallback) getActivity();
		this.scienceIcon=view.findViewById(R.id.iv_category_science);
		this.adventureIcon=view.findViewById(R.id.iv_category_adventure);
		this.cartoonIcon=view.findViewById(R.id.iv_category_cartoon);
		this.funnyIcon=view.findViewById(R.id.iv_category_funny);
		this.scienceIcon.setOnClickListener(this);
		this.adventureIcon.setOnClickListener(this);
		this.cartoonIcon.setOnClickListener(this);
		this.funnyIcon.setOnClickListener(this);
		// Stretches the scroll content to at least the viewport height, so a short or empty grid
		// still fills the screen.
		this.scrollView.setFillViewport(true);
		this.pageVideos = new ArrayList<>();
		this.videoItems = new ArrayList<>();
		// Likes are read once here; bindImage compares rows against this list until refreshLikes
		// replaces it.
		this.favoriteStore = new FavoriteDao(this.getActivity());
		this.likedItems = this.favoriteStore.getLikes();
		this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public final void onRefresh() {
				// The swipe spinner stops at once, and the loading indicator from loadPage(0)
				// takes over. Both lists are emptied so the first page replaces the grid instead
				// of being appended. A load-more placeholder goes with them, so a pending
				// load-more reply has none to remove.
				HomeFragment.this.swipeRefresh.setRefreshing(false);
				HomeFragment.this.pageIndex = 0;
				HomeFragment.this.videoItems.clear();
				HomeFragment.this.pageVideos.clear();
				HomeFragment.this.loadingMore = false;
				HomeFragment.this.loadPage(HomeFragment.this.pageIndex);
			}
		});
		// Requested before the adapter exists. Retrofit delivers enqueue callbacks on the main
		// thread after this method returns, so onResponse finds videoAdapter set.
		this.loadPage(this.pageIndex);
		new StringBuilder().append(this.videoItems.size());
		this.recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 2));
		this.recyclerView.setHasFixedSize(false);
		this.recyclerView.setNestedScrollingEnabled(false);
		this.videoAdapter = new HomeVideoAdapter(this, this.getActivity(), this.videoItems, this.recyclerView);
		this.recyclerView.setAdapter(this.videoAdapter);
		this.categoryHost.onButtonBound(this.recentButton);
		this.categoryHost.onButtonBound(this.categoryButton);
		this.videoAdapter.itemClickListener = new HomeVideoClickListener(this);
		this.videoAdapter.menuClickListener = new HomeOverflowMenuListener(this);
		// hasMore starts true; if the view is rebuilt after an empty page set it false, no
		// load-more listener is installed.
		if (this.hasMore) {
			this.videoAdapter.loadMoreListener = new HomeLoadMoreListener(this);
		}
		return view;
	}

	final void loadPage(int page) {
		// Only the first page clears the grid and shows the blocking progress indicator; later
		// pages append to what is already shown.
		if (page == 0) {
			this.videoItems.clear();
			App.showProgress(this.getActivity());
		}
		Map<String, String> map = new HashMap<>();
		// The page goes as a string value in the request map, so page 2 becomes "2".
		map.put("page", String.valueOf(page));
		ApiClient2.createApi().getRecentVideo(map).enqueue(new Callback<RecentResponse>() {
			@Override
			public final void onFailure(Call<RecentResponse> call, Throwable t) {
				HomeFragment.this.pageFailed();
			}

			@Override
			public final void onResponse(Call<RecentResponse> call, Response<RecentResponse> response) {
				new StringBuilder("onResponse();").append(response);
				// Failure means a non-2xx HTTP status or a body status other than "1". pageFailed
				// runs first and clears loadingMore, so the placeholder block below does not
				// remove a second row.
				if (!response.isSuccessful() || !"1".equals(response.body().status)) {
					HomeFragment.this.pageFailed();
				}
				// drop the loading placeholder added by LoadMoreListener
				if (HomeFragment.this.loadingMore) {
					HomeFragment.this.loadingMore = false;
					// Removing the last row leaves size equal to its old index: with 11 rows,
					// index 10 is removed and size becomes 10, which is the position notified.
					HomeFragment.this.videoItems.remove(HomeFragment.this.videoItems.size() - 1);
					HomeFragment.this.videoAdapter.notifyItemRemoved(HomeFragment.this.videoItems.size());
				}
				if (response.isSuccessful() && response.body().status.equals("1")) {
					if (page == 0) {
						// Only loadPage(0) showed the indicator, so only that reply dismisses it.
						App.dismiss();
					}
					// Clearing the previous page list does not touch videoItems, because addAll
					// copied its elements; the field then points at the new reply's list.
					HomeFragment.this.pageVideos.clear();
					HomeFragment.this.pageVideos = response.body().data;
					// An empty page ends paging. With hasMore false, LoadMoreListener stops adding
					// placeholders.
					if (HomeFragment.this.pageVideos.size() > 0) {
						new StringBuilder("onResponse size ").append(response.body().data.size());
						HomeFragment.this.videoItems.addAll(HomeFragment.this.pageVideos);
						new StringBuilder("tempPersonsList size ").append(HomeFragment.this.videoItems.size());
						HomeFragment.this.hasMore = true;
						HomeFragment.this.videoAdapter.isLoading = false;
						HomeFragment.this.videoAdapter.notifyDataSetChanged();
					} else {
						HomeFragment.this.hasMore = false;
						// No rows are added and the placeholder is already gone, so the grid keeps
						// its rows while the toast reports the end.
						Toast.makeText(HomeFragment.this.getActivity(), "No More Data Available", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * A failed page request closes the loading indicator. A failed load-more also takes its
	 * placeholder away and steps pageIndex back, so the next load-more asks for the same page. A
	 * failed first page or pull shows the grid as loadPage(0) emptied it, not stale rows whose taps
	 * would read past its end.
	 */
	final void pageFailed() {
		App.dismiss();
		if (this.loadingMore) {
			this.loadingMore = false;
			this.videoItems.remove(this.videoItems.size() - 1);
			this.videoAdapter.notifyItemRemoved(this.videoItems.size());
			this.pageIndex--;
		} else {
			this.videoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the filled icon when a stored like's title equals this item's videoId, since likes
	 * keep the video id in title, and the empty one otherwise. It also installs the like toggle.
	 */
	@Override
	public final void bindImage(ImageView likeButton, List<VideoItem2> items, int position) {
		int i;
		int j;
		// Starts from the empty icon, so a row shows the filled one only when the loop below finds
		// a match.
		likeButton.setImageResource(R.drawable.ic_unfav_icon);
		for (i = 0; i < this.likedItems.size(); i++) {
			new StringBuilder().append(i);
			new StringBuilder("liked sql id :-> ").append(this.likedItems.get(i).title);
			for (j = 0; j < items.size(); j++) {
				if (this.likedItems.get(i).title.equals(items.get(position).videoId)) {
					new StringBuilder("SQL :-> ").append(this.likedItems.get(i).title).append(" SERVER :-> ").append(items.get(position).videoId);
					likeButton.setImageResource(R.drawable.fav_filled_icon);
					break;
				}
			}
		}
		// If a stored title equals this videoId, that like is deleted. Otherwise a like
		// is inserted with "0" and a view is recorded. shouldLike carries the "deleted" outcome
		// out of the loop and is reset to true afterwards.
		likeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				int p;
				if (HomeFragment.this.likedItems.size() < 0) {
					LikeTracker.recordView(items.get(position).videoId);
					HomeFragment.this.favoriteStore.insertLike(items.get(position).videoId, "0");
					likeButton.setImageResource(R.drawable.fav_filled_icon);
					Toast.makeText(HomeFragment.this.getActivity(), "Liked :" + HomeFragment.this.likedItems.size(), Toast.LENGTH_SHORT).show();
				} else if (HomeFragment.this.likedItems.size() > 0) {
					new StringBuilder("ARLO ").append(HomeFragment.this.likedItems.size());
					for (p = 0; p < HomeFragment.this.likedItems.size(); p++) {
						new StringBuilder("SIZE ").append(HomeFragment.this.likedItems.size());
						if (items.get(position).videoId.equals(HomeFragment.this.likedItems.get(p).title)) {
							HomeFragment.this.favoriteStore.deleteLike(HomeFragment.this.likedItems.get(p).title);
							likeButton.setImageResource(R.drawable.ic_unfav_icon);
							new StringBuilder("if ").append(HomeFragment.this.likedItems.get(p).title).append(" : ").append(items.get(position).videoId);
							new StringBuilder("if ").append(position);
							Toast.makeText(HomeFragment.this.getActivity(), "DISLIKED", Toast.LENGTH_SHORT).show();
							HomeFragment.this.shouldLike = false;
							new StringBuilder("SIZE REMOVE ").append(HomeFragment.this.likedItems.size());
							HomeFragment.this.refreshLikes();
						}
						new StringBuilder().append(HomeFragment.this.shouldLike);
					}
					if (HomeFragment.this.shouldLike) {
						LikeTracker.recordView(items.get(position).videoId);
						Toast.makeText(HomeFragment.this.getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
						HomeFragment.this.favoriteStore.insertLike(items.get(position).videoId, "0");
						likeButton.setImageResource(R.drawable.fav_filled_icon);
						new StringBuilder("else ").append(position);
						HomeFragment.this.refreshLikes();
						new StringBuilder("SIZE ").append(HomeFragment.this.likedItems.size());
					}
					HomeFragment.this.shouldLike = true;
				} else {
					LikeTracker.recordView(items.get(position).videoId);
					Toast.makeText(HomeFragment.this.getActivity(), "LIKED", Toast.LENGTH_SHORT).show();
					HomeFragment.this.favoriteStore.insertLike(items.get(position).videoId, "0");
					likeButton.setImageResource(R.drawable.fav_filled_icon);
					new StringBuilder("else ").append(position);
					HomeFragment.this.refreshLikes();
				}
			}
		});
	}

	/**
	 * Replaces likedItems with a fresh read from FavoriteDao, so bindImage and the toggle see
	 * likes stored since the last read.
	 */
	public final void refreshLikes() {
		this.likedItems = this.favoriteStore.getLikes();
	}

	/**
	 * Adds the fragment over the home screen in main_fullcontainer, tagged with its class name,
	 * and puts the transaction on the back stack so Back removes it again. The arguments are set
	 * before the commit.
	 */
	void openFragment(Bundle data, Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		  fragment.setArguments(data);
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        beginTransaction.add(R.id.main_fullcontainer, fragment, fragment.getClass().getName());
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }
	@Override
	public void onClick(View view) {
		// Each category icon sends its own id and name to a different fragment type; the funny
		// icon, for example, sends "1" and "Funny" to CategoryTabsProgressFragment. The ids are
		// checked in separate ifs, and a view matches at most one.
		if(view.getId()==R.id.iv_category_funny){
			Bundle categoryData = new Bundle();
			categoryData.putString("videoCatId", "1");
			categoryData.putString("videoCatName", "Funny");
			this.openFragment(categoryData, new CategoryTabsProgressFragment());
		}
		if(view.getId()==R.id.iv_category_adventure){
			Bundle categoryData = new Bundle();
			categoryData.putString("videoCatId", "2");
			categoryData.putString("videoCatName", "Adventure");
			this.openFragment(categoryData, new AdventureFragment());
		}
		if(view.getId()==R.id.iv_category_cartoon){
			Bundle categoryData = new Bundle();
			categoryData.putString("videoCatId", "3");
			categoryData.putString("videoCatName", "Cartoons");
			this.openFragment(categoryData, new CategoryTabsFragment());
		}
		if(view.getId()==R.id.iv_category_science){
			Bundle categoryData = new Bundle();
			categoryData.putString("videoCatId", "4");
			categoryData.putString("videoCatName", "Science & Technology");
			this.openFragment(categoryData, new CategoryTabsAltFragment());
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
		this.wasPaused = true;
		new StringBuilder().append(this.pageIndex);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onResume() {
		super.onResume();
		this.refreshLikes();
		// Re-attaching the same adapter makes the RecyclerView bind its rows again, so like icons
		// are redrawn against the likes just reread.
		if (this.wasPaused) {
			this.recyclerView.setAdapter(this.videoAdapter);
		}
	}
}
