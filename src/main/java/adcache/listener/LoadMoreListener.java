package adcache.listener;

import android.os.Handler;

final class LoadMoreListener implements Callback2 {
	final HomeFragment fragment;
	LoadMoreListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onDone() {
		// Appends a null placeholder row and, one second later, requests the next page. Nothing
		// happens once paging has ended or while the list is empty.
		if (this.fragment.hasMore && this.fragment.videoItems.size() != 0) {
			this.fragment.videoItems.add(null);
			this.fragment.videoAdapter.showLoadingItem(this.fragment.videoItems.size() - 1);
			HomeFragment homeFragment = this.fragment;
			homeFragment.loadingMore = true;
			new Handler().postDelayed(new LoadMoreRunnable(this), 1000);
		}
	}
}
