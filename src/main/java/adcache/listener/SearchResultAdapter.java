/*
 * Shows search results in a RecyclerView, one row per VideoSummary plus a spinner row for each
 * null entry. Callers set items, activity, itemBinder and the two click listeners through public
 * fields before the list is shown; the constructor only sets the type constants and the threshold.
 * Binding loads the thumbnail, fills the text views and lets itemBinder set the like icon.
 * Thumbnail and menu clicks report the row's adapter position to the listeners.
 */
package adcache.listener;

import android.app.Activity;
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

public final class SearchResultAdapter extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    public Activity activity;
    /**
     * The constructor does not create this list; getItemCount throws NullPointerException until a
     * list is assigned.
     */
    public List<VideoSummary> items;
    private final int TYPE_VIDEO;
    private final int TYPE_LOAD_MORE;
    public AdapterView.OnItemClickListener onMenuClickListener;
    public AdapterView.OnItemClickListener onVideoClickListener;
    public boolean isLoading;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    int loadMoreThreshold;
    public LoadMoreListener loadMoreListener;
    public ItemBinder itemBinder;

    public SearchResultAdapter() {
        TYPE_VIDEO = 1;
        TYPE_LOAD_MORE = 0;
        loadMoreThreshold = 1;
    }

    @Override
    public final int getItemViewType(int position) {
       // Null entries become load-more rows; all other entries become video rows.
       if (items.get(position) != null)
           return TYPE_VIDEO;
        else
           return TYPE_LOAD_MORE;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_VIDEO) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_search, viewGroup, false);
            viewHolder = new SearchVideoViewHolder(v);
        } else {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more_layout, viewGroup, false);
                viewHolder = new LoadMoreViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder v, int position) {

        // The holder class set in onCreateViewHolder picks the branch, so a video holder is bound
        // from a non-null VideoSummary.
        if (v instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) v;
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        } else {
            SearchVideoViewHolder h = (SearchVideoViewHolder) v;
            VideoSummary currentVideo = items.get(position);

            // The thumbnail comes from a fixed host plus the summary's thumb value, with a
            // placeholder until it loads.
            Picasso.with(activity)
                    .load("http://media.example/app/assets/thumbs/" + currentVideo.thumb)
                    .placeholder(R.drawable.video_placeholder)
                    .into(h.thumbnail);

            h.titleText.setText(items.get(position).title);
            h.durationText.setText(items.get(position).duration);
            h.categoryText.setText(items.get(position).catName);
            // The view count is shown as text with a Views suffix, for example 1200 Views.
            h.viewCountText.setText(items.get(position).viewCount + " Views");
            // Kept out of the recycle pool, so this holder stays tied to its row rather than being
            // reused.
            h.setIsRecyclable(false);
            // The like icon's state is left to itemBinder, which receives the list and
            // position.
            itemBinder.bindItemImage(h.likeIcon, items, position);


        }

    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadMoreViewHolder(View v) {
            super(v);
            // load_more_layout must contain progressbar_load_more, or binding throws when it sets
            // the bar indeterminate.
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar_load_more);
        }
    }

    /**
     * Holds one result row's views; the menu icon and the thumbnail each get their own anonymous
     * click handler.
     */
    public final class SearchVideoViewHolder extends RecyclerView.ViewHolder {

        private Maketext viewCountText;
        private Maketext categoryText;
        private Maketext titleText;
        private Maketext durationText;
        private ImageView thumbnail;
        private ImageView likeIcon;
        private ImageView menuIcon;
        public SearchVideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.img_video_thumnail);
            likeIcon = (ImageView) v.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) v.findViewById(R.id.img_menu);
            durationText = (Maketext) v.findViewById(R.id.txt_video_len);
            titleText = (Maketext) v.findViewById(R.id.txt_video_title);
            categoryText = (Maketext) v.findViewById(R.id.txt_category);
            viewCountText = (Maketext) v.findViewById(R.id.txt_view_count);

            // Attached once per holder; each click passes a null AdapterView, the view, its adapter
            // position and item id. Both listeners must be set before a click.
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
                }
            });
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it is RecyclerView.NO_POSITION if the
                    // row left the adapter before the click was handled.
                    onVideoClickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
                }
            });
        }
    }

}
