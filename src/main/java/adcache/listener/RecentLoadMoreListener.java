package adcache.listener;

import android.os.Handler;

final class RecentLoadMoreListener implements LoadMoreListener {
    final RecentFragment fragment;

    RecentLoadMoreListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        if (fragment.canLoadMore) {
            if (fragment.feedItems.size() != 0) {
                // A null is appended as the footer placeholder. RecentCallback removes the last
                // entry while loadingMore is set.
                fragment.feedItems.add(null);
                fragment.adapter.notifyItemInserted(fragment.feedItems.size() - 1);

                fragment.loadingMore = true;
                Handler handler = new Handler();
                // The next page is requested 500 ms later, not immediately.
                handler.postDelayed(new RecentLoadMoreRunnable(this), 500);
            }
        }
    }
}
