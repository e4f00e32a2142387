/*
 * Shows a popular-videos list in which each entry picks its own row kind: an AdView becomes an ad
 * row, null becomes a load-more spinner, and any other entry is cast to VideoItem and drawn as a
 * video row. setup passes in the list, the activity and the host, and adds a scroll listener. That
 * listener writes the visible, total and first-visible counts into this adapter's fields and sets
 * isLoading once the end is close. Video rows send thumbnail and menu taps to two public listeners
 * and let the host fill the like icon.
 */
package adcache.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;
import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Popular list mixing videos, native ads (AdView) and null load-more entries. setup must run
 * before the adapter is attached. Until then items is empty, and listener and activity are null.
 */
public final class PopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set true when the end check fires and never cleared in this class, so another page can be
     * requested only after the caller resets it.
     */
    public boolean isLoading;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemClickListener menuClickListener;
    public LoadMoreListener loadMoreListener;
    final private int videoViewType = 1;
    final private int loadMoreViewType = 0;
    /**
     * Rows of slack in the end check; a larger value makes the check fire earlier.
     */
    int visibleThreshold = 1;
    /**
     * Written by the scroll listener on each scroll and read by the end check straight after.
     */
    int totalItemCount, firstVisibleItem, visibleItemCount;
    private Activity activity;
    private ArrayList<Object> items = new ArrayList<>();
    private FragmentCallbacks listener;
    private int nativeAdViewType = 2;
    private RecyclerView recyclerView;


    public PopularAdapter() {
    }

    /**
     * Each call adds one more scroll listener, so calling setup twice runs the end check twice per
     * scroll; recyclerView must already have a LinearLayoutManager, or the cast below fails.
     */
    public final void setup(final Fragment host, Activity activity, ArrayList<Object> items, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.items = items;
        listener = (FragmentCallbacks) host;
        // Captured once here, so the listener never sees a manager that is set later.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // getChildCount counts attached child views, which can include partly visible
                // rows.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                new StringBuilder("visibleItemCount ").append(visibleItemCount).append("\ntotalItemCount ")
                        .append(totalItemCount).append("\nfirstVisibleItem ").append(firstVisibleItem);
                // Example: 30 entries, 5 children and first visible 24 give 30 - 5 = 25 <= 24 + 1,
                // so it fires. An empty list gives 0 - 0 = 0 <= -1 + 1, because
                // findFirstVisibleItemPosition returns -1, so it fires as well.
                if (!isLoading && totalItemCount - visibleItemCount
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (loadMoreListener != null && items.size() >= 20) {
                        // onDone runs only with at least 20 entries, and ad and null entries count
                        // toward that total.
                        loadMoreListener.onDone();
                    }
                    // Set even when onDone was skipped, so a list of fewer than 20 entries stops
                    // triggering until isLoading is cleared.
                    isLoading = true;

                }

            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        // The AdView test runs first. A null entry fails instanceof and then the null check, so
        // it becomes a load-more row.
        super.getItemViewType(position);
        // a null item marks the load-more row
        return (items.get(position) instanceof AdView) ? nativeAdViewType : items.get(position) != null ? videoViewType : loadMoreViewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ScrollLoadMoreViewHolder) {
            ScrollLoadMoreViewHolder popularLoadMoreViewHolder = (ScrollLoadMoreViewHolder) holder;
            // The row carries no data; binding only sets the spinner to indeterminate.
            popularLoadMoreViewHolder.progressBar.setIndeterminate(true);
        }
        else if (holder instanceof ScrollNativeAdViewHolder) {
            ScrollNativeAdViewHolder adViewHolder = (ScrollNativeAdViewHolder) holder;
            AdView nativeAdLayout = (AdView) items.get(position);
            // An AdView can only have one parent, and it may still be attached to another
            // holder's container. It is detached first, or addView throws IllegalStateException.
            // The holder is emptied first so it never shows two ads.
            ViewGroup view = (ViewGroup) adViewHolder.itemView;
            if (view.getChildCount() > 0)
                view.removeAllViews();
            if (nativeAdLayout.getParent() != null) {
                ((ViewGroup) nativeAdLayout.getParent()).removeView(nativeAdLayout);
            }
            view.addView(nativeAdLayout);
        }
        else {

            ScrollPopularViewHolder viewHolder = (ScrollPopularViewHolder) holder;
            // The holder is kept out of the recycle pool after it leaves the screen, so video rows
            // that scroll back in get newly built holders.
            viewHolder.setIsRecyclable(false);
            VideoItem videoItem = (VideoItem) items.get(position);
            // activity must already be set by setup; the placeholder shows until Picasso loads the
            // thumb appended to a fixed prefix.
            Picasso.with(activity).load("http://videos.example/assets/thumbs/" + videoItem.thumb).placeholder(R.drawable.video_placeholder).into(viewHolder.thumbnail);
            viewHolder.titleText.setText(videoItem.title);
            viewHolder.lengthText.setText(videoItem.duration);
            viewHolder.categoryText.setText(videoItem.catName);
            viewHolder.viewCountText.setText(videoItem.viewCount + " Views");
            // The host receives the whole mixed list, ads and nulls included, plus the position,
            // and fills the like icon.
            listener.bindObjectImage(viewHolder.likeIcon, items, position);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 builds a video row, 0 a load-more row, and any other value, here 2, an empty ad
        // container.
        if (viewType == videoViewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_popular, parent, false);
            vh = new PopularAdapter.ScrollPopularViewHolder(itemView);
        }
        else if (viewType == loadMoreViewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_layout, parent, false);
            vh = new PopularAdapter.ScrollLoadMoreViewHolder(itemView);
        }
        else {
            View nativeAdView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_add_item, parent, false);
            vh = new ScrollNativeAdViewHolder(nativeAdView);
        }
        return vh;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class ScrollPopularViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView likeIcon;
        private ImageView menuIcon;
        private Maketext lengthText;
        private Maketext titleText;
        private Maketext categoryText;
        private Maketext viewCountText;

        public ScrollPopularViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumnail);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) itemView.findViewById(R.id.img_menu);
            lengthText = (Maketext) itemView.findViewById(R.id.txt_video_len);
            titleText = (Maketext) itemView.findViewById(R.id.txt_video_title);
            categoryText = (Maketext) itemView.findViewById(R.id.txt_category);
            viewCountText = (Maketext) itemView.findViewById(R.id.txt_view_count);
            // Both tap handlers call their listener without a null check, so menuClickListener and
            // itemClickListener must be set before any tap; the parent argument is null.
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    menuClickListener.onItemClick(null, v, getAdapterPosition(), getItemId());
                }
            });
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    itemClickListener.onItemClick(null, v, getAdapterPosition(), getItemId());
                }
            });
        }

    }


    public final class ScrollLoadMoreViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public ScrollLoadMoreViewHolder(View itemView) {
            super(itemView);
            // Found by id in the load-more layout; binding only switches it to indeterminate mode.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_load_more);
        }
    }

    /**
     * Has no views of its own. Its content is the AdView added when the row is bound.
     */
    public final class ScrollNativeAdViewHolder extends RecyclerView.ViewHolder {
        ScrollNativeAdViewHolder(View nativeAdView) {
            super(nativeAdView);
        }
    }

}
