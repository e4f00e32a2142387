package adcache.listener;

import android.os.Handler;

final class HomeLoadMoreListener implements LoadMoreListener {
	final HomeFragment fragment;
	HomeLoadMoreListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onDone() {
		// Appends a null placeholder row and, one second later, requests the next page. Nothing
		// happens once paging has ended or while the list is empty.
		if (this.fragment.hasMore && this.fragment.videoItems.size() != 0) {
			this.fragment.videoItems.add(null);
			this.fragment.videoAdapter.notifyItemInserted(this.fragment.videoItems.size() - 1);
			this.fragment.loadingMore = true;
			new Handler().postDelayed(new HomeLoadMoreRunnable(this), 1000);
		}
	}
}
