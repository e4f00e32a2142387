package adcache.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Next-page trigger for a RecentVideoAdapter2. Its counters live on the adapter, so the adapter's
 * owner can reset isLoading after a page arrives.
 */
public final class RecentVideoAdapter2$1 extends RecyclerView.OnScrollListener {
    final RecentVideoAdapter2 adapter;

    final LinearLayoutManager manager;

    final ArrayList items;



    public RecentVideoAdapter2$1(RecentVideoAdapter2 adapter,

                      LinearLayoutManager manager, ArrayList items) {
        super();
        this.adapter = adapter;
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // For example, with 30 items, 6 children and the first visible at 23: 30-6=24 ≤ 23+1, so
        // the request fires.
        adapter.visibleItemCount = recyclerView.getChildCount();
        adapter.totalItemCount = manager.getItemCount();
        adapter.firstVisibleItem = manager.fq();
        // Ask for the next page once the end of the list comes into view.
        if (!adapter.isLoading && ((adapter.totalItemCount - adapter.visibleItemCount) <= (adapter.firstVisibleItem + adapter.loadMoreThreshold))) {
            // Below 21 entries no request is made.
            if (adapter.loadMoreListener != null && items.size() >= 21) {
                adapter.loadMoreListener.onDone();
            }
            // Set even when nothing was requested, so paging stays blocked until it is reset.
            adapter.isLoading = true;
        }
    }
}
