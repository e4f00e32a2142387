package adcache.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Next-page trigger for a SearchResultAdapter. Its counters live on the adapter so the owner can
 * reset isLoading.
 */
public final class ResultScrollListener extends RecyclerView.OnScrollListener {
    final SearchResultAdapter adapter;

    final LinearLayoutManager manager;

    final List items;



    public ResultScrollListener(SearchResultAdapter adapter, LinearLayoutManager manager, List items) {
        super();
        this.adapter = adapter;
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // For example, with 20 items, 5 children and the first visible at 14: 20-5=15 ≤ 14+1, so
        // the request fires.
        adapter.visibleItemCount = recyclerView.getChildCount();
        adapter.totalItemCount = manager.getItemCount();
        adapter.firstVisibleItem = manager.findFirstVisibleItemPosition();
        // Ask for the next page once the end of the list comes into view.
        if (!adapter.isLoading && ((adapter.totalItemCount - adapter.visibleItemCount) <= (adapter.firstVisibleItem + adapter.loadMoreThreshold))) {
            // The minimum here is 20 entries, not the 21 used by the video feeds.
            if (adapter.loadMoreListener != null && items.size() >= 20){
                adapter.loadMoreListener.onDone();
            }
            // Set even when nothing was requested, so paging stays blocked until it is reset.
            adapter.isLoading = true;
        }
    }
}
