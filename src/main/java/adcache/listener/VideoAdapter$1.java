package adcache.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Asks for the next page once the list is scrolled close to its end.
 */
public final class VideoAdapter$1 extends RecyclerView.OnScrollListener {

    final VideoAdapter val$adapter;
    final LinearLayoutManager val$manager;
    final ArrayList val$items;

    public VideoAdapter$1(VideoAdapter videoadapter, LinearLayoutManager linearlayoutmanager, ArrayList arraylist) {
        super();
        val$adapter = videoadapter;
        val$manager = linearlayoutmanager;
        val$items = arraylist;
    }

    @Override
    public void onScrolled(RecyclerView recyclerview, int i, int j) {
        super.onScrolled(recyclerview, i, j);
        VideoAdapter videoadapter = val$adapter;
        videoadapter.visibleItemCount = recyclerview.getChildCount();//childcount
        videoadapter = val$adapter;
        videoadapter.totalItemCount = val$manager.getItemCount();//size
        videoadapter = val$adapter;
        videoadapter.pastVisibleItems = val$manager.fq();//position
        // Near the end of the list: ask for the next page once
        if (!val$adapter.loading && val$adapter.totalItemCount - val$adapter.visibleItemCount <= val$adapter.pastVisibleItems + val$adapter.visibleThreshold) {

            // Only lists of at least 21 entries with a listener set send the request. With total
            // 30, visible 5 and threshold 1, it fires once pastVisibleItems reaches 24.
            if (val$adapter.loadMoreListener != null && val$items.size() >= 21) {
                val$adapter.loadMoreListener.onDone();
            }
            // loading is set even when no request was sent, so nothing more is asked for until it
            // is set back to false.
            val$adapter.loading = true;
        }
    }
}
