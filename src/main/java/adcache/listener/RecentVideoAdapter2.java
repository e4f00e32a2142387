/*
 * Shows a recent-videos feed in a RecyclerView whose single list holds ad views, VideoItem2
 * entries and null spinner entries. The no-argument constructor only sets constants and an empty
 * list. Callers must fill in activity, actionHandler, the click listeners and loadMoreListener
 * through the public fields before rows bind or are clicked. Scroll paging lives in the static
 * LoadMoreScrollListener, which callers attach to the RecyclerView. It writes the adapter's
 * counters and isLoading and calls loadMoreListener.onDone near the end. Binding moves each AdView
 * into an empty ad row, fills video rows from VideoItem2 fields and hands the like icon to
 * actionHandler.
 */
package adcache.listener;

import android.app.Activity;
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
 * Feed adapter that mixes AdView entries, VideoItem2 entries and null load-more entries in one
 * list. Each row's kind comes from its entry's runtime class, so list order is display order.
 */
public final class RecentVideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public RecyclerView recyclerView;
    public Activity activity;
    /**
     * The list mixes AdView for ad rows, VideoItem2 for videos and null for the spinner; any other
     * type fails the cast in onBindViewHolder.
     */
    public ArrayList<Object> items;
    private final int TYPE_VIDEO;
    private final int TYPE_LOAD_MORE;
    private final int TYPE_AD;
    public AdapterView.OnItemClickListener onMenuClickListener;
    public AdapterView.OnItemClickListener onVideoClickListener;
    /**
     * Set by LoadMoreScrollListener when it reaches the end and not cleared in this class; other
     * code must reset it before the next page can be requested.
     */
    public boolean isLoading;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Rows of slack in the end-of-list test; the constructor sets it to 1.
     */
    int loadMoreThreshold;
    private int width;
    public LoadMoreListener loadMoreListener;
    public ItemActionHandler actionHandler;
    public RecentFragment4 fragment;

    /**
     * Leaves activity, actionHandler and the listeners null, so they must be assigned before any
     * video row binds.
     */
    public RecentVideoAdapter2() {
        items = new ArrayList<>();
        TYPE_VIDEO = 1;
        TYPE_LOAD_MORE = 0;
        TYPE_AD = 2;
        loadMoreThreshold = 1;
        width = 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // The AdView test must come first. Ad entries are non-null, so otherwise they would be
        // typed as videos and fail the VideoItem2 cast.
        if (items.get(position) instanceof AdView) {
            return TYPE_AD;
        } else {
            if (items.get(position) != null) {
                return TYPE_VIDEO;
            } else {
                return TYPE_LOAD_MORE;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_VIDEO) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_recent, viewGroup, false);
            viewHolder = new VideoViewHolder(v);
        } else {
            // Any type that is neither video nor load-more is taken as an ad and gets the native
            // ad container.
            if (viewType == TYPE_LOAD_MORE) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more_layout, viewGroup, false);
                viewHolder = new LoadMoreViewHolder(v);
            } else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_add_item, viewGroup, false);
                viewHolder = new NativeAdViewHolder(v);
            }
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        } else {
            if (holder instanceof NativeAdViewHolder) {
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                // The list holds the ad view itself, so one AdView instance moves between holders
                // as rows recycle.
                AdView adView2 = (AdView) items.get(position);
                // The holder's root view must be a ViewGroup, since the ad is added to it as a
                // child.
                ViewGroup viewGroup = (ViewGroup) nativeAdViewHolder.itemView;
                // Clears the ad a recycled holder showed before, so only this position's ad
                // remains.
                if (viewGroup.getChildCount() > 0)
                    viewGroup.removeAllViews();
                // The ad view may still be attached to a recycled holder.
                if (adView2.getParent() != null)
                    ((ViewGroup) adView2.getParent()).removeView(adView2);
                // Adding a view that still has a parent throws IllegalStateException, which is why
                // the ad is detached above.
                viewGroup.addView(adView2);

            } else {
                // Any entry that is neither null nor an AdView must be a VideoItem2, or this cast
                // throws ClassCastException.
                VideoItem2 videoItem = (VideoItem2) items.get(position);
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                Picasso.with(activity)
                        .load("http://media.example/app/assets/thumbs/" + videoItem.thumb)
                        .placeholder(R.drawable.video_placeholder)
                        .into(videoViewHolder.thumbnail);
                new StringBuilder(" http://media.example/app/assets/thumbs/").append(videoItem.thumb);
                videoViewHolder.titleText.setText(videoItem.title);
                videoViewHolder.durationText.setText(videoItem.duration);
                videoViewHolder.categoryText.setText(videoItem.catName);
                videoViewHolder.viewCountText.setText(videoItem.viewCount + " Views");
                // actionHandler sets the like icon and receives the whole mixed list along with
                // this row's position.
                actionHandler.bindObjectFooter(videoViewHolder.likeIcon, items, position);
            }
        }

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar_load_more);
        }
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail;
        private ImageView likeIcon, menuIcon;
        private Maketext viewCountText;
        private Maketext durationText;
        private Maketext titleText;
        private Maketext categoryText;
        public VideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.img_video_thumnail);
            viewCountText = (Maketext) v.findViewById(R.id.txt_view_count);
            categoryText = (Maketext) v.findViewById(R.id.txt_category);
            titleText = (Maketext) v.findViewById(R.id.txt_video_title);
            durationText = (Maketext) v.findViewById(R.id.txt_video_len);
            likeIcon = (ImageView) v.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) v.findViewById(R.id.img_menu);
            // Handlers are attached once per holder and carry no item, only the view, its position
            // and item id. Both listeners must be set before a click, since there is no null check.
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
                }
            });
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onVideoClickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
        }
    }

    /**
     * Ad rows have no child views of their own; onBindViewHolder adds the AdView into this
     * holder's root.
     */
    public final class NativeAdViewHolder extends RecyclerView.ViewHolder {

        NativeAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static, so callers build it with an explicit adapter, layout manager and list; it writes
     * into the adapter's package-level counters and flag.
     */
    public static final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        final RecentVideoAdapter2 adapter;

        final LinearLayoutManager manager;

        /**
         * Counted for the 21-entry minimum; it is whatever list the caller passes, which need not
         * be adapter.items.
         */
        final ArrayList items;



        public LoadMoreScrollListener(RecentVideoAdapter2 adapter,

                          LinearLayoutManager manager, ArrayList items) {
            super();
            this.adapter = adapter;
            this.manager = manager;
            this.items = items;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            adapter.visibleItemCount = recyclerView.getChildCount();
            adapter.totalItemCount = manager.getItemCount();
            // Example: with 40 rows, 10 on screen and row 29 first visible, 40 - 10 = 30 is at
            // most 29 + 1, so the end is near; with row 28 first, 30 > 29 and nothing happens.
            adapter.firstVisibleItem = manager.findFirstVisibleItemPosition();
            // Ask for the next page once the end of the list comes into view.
            if (!adapter.isLoading && ((adapter.totalItemCount - adapter.visibleItemCount) <= (adapter.firstVisibleItem + adapter.loadMoreThreshold))) {
                // A page is requested only when a listener is set and the passed list holds at
                // least 21 entries, nulls and ads included. isLoading is set below either way.
                if (adapter.loadMoreListener != null && items.size() >= 21) {
                    adapter.loadMoreListener.onDone();
                }
                adapter.isLoading = true;
            }
        }
    }
}
