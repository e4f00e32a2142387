package adcache.listener;

import android.os.Handler;

final class LoadMoreListener implements OnLoadMoreListener {
    final RecentFragment fragment;

    LoadMoreListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        if (fragment.canLoadMore) {
            if (fragment.feedItems.size() != 0) {
                // A null is appended as the footer placeholder. RecentCallback removes the last
                // entry while loadingMore is set.
                fragment.feedItems.add(null);
                fragment.adapter.bf(fragment.feedItems.size() - 1);

                fragment.loadingMore = true;
                Handler handler = new Handler();
                // The next page is requested 500 ms later, not immediately.
                handler.postDelayed(new LoadMoreRunnable(this), 500);
            }
        }
    }
}
