/*
 * Watches scrolling for VideoAdapter2 and asks it for the next page as the list nears its end.
 * Each scroll stores the child, total and first-visible counts in the adapter's fields. If
 * isLoading is false and total minus visible is at most first visible plus the threshold, it calls
 * loadMoreListener when the list has 20 or more entries, then sets isLoading.
 */
package adcache.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public final class VideoAdapterScrollListener extends RecyclerView.OnScrollListener {
    final LinearLayoutManager manager;
    final ArrayList list;
    final VideoAdapter2 adapter;

    public VideoAdapterScrollListener(VideoAdapter2 adapter, LinearLayoutManager manager, ArrayList l) {
        super();
        this.adapter = adapter;
        this.manager = manager;
        list = l;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        adapter.visibleItemCount = recyclerView.getChildCount();
        adapter.totalItemCount = manager.getItemCount();
        adapter.firstVisibleItem = manager.findFirstVisibleItemPosition();

        new StringBuilder("visibleItemCount ").append(adapter.visibleItemCount).append("\ntotalItemCount ").append(adapter.totalItemCount)
                .append("\nfirstVisibleItem ").append(adapter.firstVisibleItem);
        // Example: 25 entries, 5 children and first visible 19 give 25 - 5 = 20 <= 19 + 1, so the
        // check fires.
        if (!adapter.isLoading && adapter.totalItemCount - adapter.visibleItemCount <= adapter.firstVisibleItem + adapter.visibleThreshold) {
            // End has been reached
            if (adapter.loadMoreListener != null && list.size() >= 20) {
                adapter.loadMoreListener.onDone();
            }
            adapter.isLoading = true;

        }

    }
}
