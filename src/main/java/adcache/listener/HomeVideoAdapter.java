package adcache.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of recent videos. A null entry in the list is drawn as a load-more row with a spinner, so
 * getItemCount counts those entries too.
 */
public final class HomeVideoAdapter extends RecyclerView.Adapter {
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemClickListener menuClickListener;
    public LoadMoreListener loadMoreListener;
    /**
     * onCreateViewHolder builds a video row for videoViewType. Every other value,
     * including loadMoreViewType, gets the load-more layout.
     */
    final private int videoViewType = 1;
    final private int loadMoreViewType = 0;
    public boolean isLoading;
    int visibleThreshold = 1;
    int totalItemCount, firstVisibleItem,  visibleItemCount;
    private List<VideoItem2> videos;
    private VideoItemBinder listener;
    private Activity activity;
    private RecyclerView recyclerView;


    /**
     * The host must implement VideoItemBinder. The RecyclerView must already have a
     * GridLayoutManager set, or the cast throws.
     */
    public HomeVideoAdapter(final Fragment host, Activity activity, List<VideoItem2> videos, RecyclerView recyclerView) {
        this.activity = activity;
        this.videos = videos;
        this.recyclerView = recyclerView;
        listener = (VideoItemBinder) host;
        // The layout manager is captured once. If the RecyclerView is given another one later, the
        // scroll listener keeps reading this one.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Example: with 30 items, 6 children attached, a first item of 23 and a threshold
                // of 1, the test is 30 - 6 = 24 <= 23 + 1 = 24, so the end counts as reached.
                if (!isLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    new StringBuilder("isLoading:-").append(isLoading).append("\ntotalItemCount").append(totalItemCount)
                            .append("\nvisibleItemCount").append(visibleItemCount).append("\nfirstVisibleItem")
                            .append(firstVisibleItem).append("\nvisibleThreshold").append(visibleThreshold);
                }
            }
        });

    }


    @Override
    public final int getItemViewType(int position) {
        super.getItemViewType(position);
        // a null item marks the load-more row
        return (videos.get(position) != null) ? videoViewType : loadMoreViewType;

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.recyclerView.dispatchWindowFocusChanged(false);
        this.recyclerView.setNextFocusDownId(-1);
        // Load-more rows carry no data; they only need the spinner running.
        if (holder instanceof RecentLoadMoreViewHolder) {
            RecentLoadMoreViewHolder recentLoadMoreViewHolder = (RecentLoadMoreViewHolder) holder;
            recentLoadMoreViewHolder.progressBar.setIndeterminate(true);
        }
        else {
            // Every row that is not load-more was created from the video layout, so this cast
            // holds.
            RecentViewHolder recentViewHolder = (RecentViewHolder) holder;
            recentViewHolder.setIsRecyclable(false);
            // fit() waits until the ImageView has been measured, then scales the image to its
            // bounds.
            Picasso.with(activity).load("http://videos.example/assets/thumbs/" + videos.get(position).thumb).fit().into(recentViewHolder.thumbnail);
            recentViewHolder.titleText.setText(videos.get(position).title);
            recentViewHolder.lengthText.setText(videos.get(position).duration);
            recentViewHolder.categoryText.setText(videos.get(position).catName);
            recentViewHolder.viewCountText.setText(videos.get(position).viewCount + " Views");

            // The list handed over may contain null load-more entries, so the listener must not
            // assume every position is a video.
            listener.bindImage(recentViewHolder.likeIcon, videos, position);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == videoViewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_home_recent, parent, false);

            vh = new RecentViewHolder(itemView);

        }
        else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_layout, parent, false);
            vh = new RecentLoadMoreViewHolder(itemView);
        }
        return vh;
    }

    @Override
    public final int getItemCount() {

        return videos.size();
    }

    /**
     * Thumbnail taps are routed through this holder's onClick, and menu taps through the inner
     * listener. Both pass a null parent view to the click listener.
     */
    public final class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private ImageView likeIcon;
        private ImageView menuIcon;
        private Maketext lengthText;
        private Maketext titleText;

        private Maketext categoryText;
        private Maketext viewCountText;

        public RecentViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumnail);
            thumbnail.setOnClickListener(this);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) itemView.findViewById(R.id.img_menu);
            viewCountText = (Maketext) itemView.findViewById(R.id.txt_view_count);
            categoryText = (Maketext) itemView.findViewById(R.id.txt_category);
            titleText = (Maketext) itemView.findViewById(R.id.txt_video_title);
            lengthText = (Maketext) itemView.findViewById(R.id.txt_video_len);

            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    menuClickListener.onItemClick(null, v, getAdapterPosition(), getItemId());
                }
            });
        }

        @Override
        public final void onClick(View v) {
            itemClickListener.onItemClick(null, v, getAdapterPosition(), getItemId());
        }


    }


    /**
     * Holds only the spinner for a null entry.
     */
    public final class RecentLoadMoreViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public RecentLoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_load_more);
        }
    }

}
