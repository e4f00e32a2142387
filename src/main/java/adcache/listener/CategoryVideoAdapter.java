/*
 * Shows a category's videos in a RecyclerView, one row per CategoryVideo plus a spinner row for
 * each null entry. The constructor stores the activity and the list, and uses the activity as the
 * CategoryBinder that sets each row's like icon. It also attaches a scroll listener that calls
 * loadMoreListener.onDone when the list end nears. The public isLoading flag is shared with
 * callers: the scroll check sets it, then stays quiet until other code clears it. Thumbnail and
 * menu clicks go to the public click listeners by adapter position.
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

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class CategoryVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean isLoading;
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    /**
     * Rows of slack in the end-of-list test below; a larger value asks for the next page earlier.
     */
    int loadMoreThreshold= 1;
    public LoadMoreListener loadMoreListener;
    public AdapterView.OnItemClickListener onVideoClickListener;
    public AdapterView.OnItemClickListener onMenuClickListener;
    private Activity activity;
    /**
     * The caller's list is kept by reference, so rows the caller adds show up once the adapter is
     * notified.
     */
    private List<CategoryVideo> items;
    private final int TYPE_VIDEO = 1;
    private final int TYPE_LOAD_MORE = 0;
    private CategoryBinder categoryListener ;

    public CategoryVideoAdapter(
            Activity activity,
            List<CategoryVideo> items, RecyclerView recyclerView) {

        this.activity = activity;
        this.items = items;
        // The activity must implement CategoryBinder, or construction fails with a
        // ClassCastException.
        categoryListener = (CategoryBinder)activity;
        // The RecyclerView must already have a LinearLayoutManager, since the scroll check needs
        // findFirstVisibleItemPosition.
        final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = manager.getItemCount();
                // Example: with 30 rows, 8 on screen and row 21 first visible, 30 - 8 = 22 is at
                // most 21 + 1, so the end is near; with row 20 first, 22 > 21 and nothing happens.
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                // Ask for the next page once the end of the list comes into view.
                if (!isLoading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + loadMoreThreshold))) {
                    // A page is requested only when a listener is set and at least 20 items are
                    // loaded, but isLoading is set below either way, which stops further checks
                    // until cleared.
                    if (loadMoreListener != null && items.size() >= 20){
                        loadMoreListener.onDone();
                    }
                    isLoading = true;

                }
            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry stands for the load-more row; any other entry is shown as a video.
        if (items.get(position) != null)
            return TYPE_VIDEO;
        else
            return TYPE_LOAD_MORE;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_VIDEO) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_video_by_cate, viewGroup, false);
            viewHolder = new CategoryVideoViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.load_more_layout, viewGroup, false);
            viewHolder = new LoadMoreViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class decides the branch; it matches the entry because onCreateViewHolder
        // built it from that entry's view type.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        } else {
            CategoryVideoViewHolder h = (CategoryVideoViewHolder) holder;
            CategoryVideo currentVideo = items.get(position);

            // The thumbnail URL is a fixed host joined with the item's thumb value, and the
            // placeholder shows until Picasso fills the image.
            Picasso.with(activity)
                    .load("http://media.example/app/assets/thumbs/" + currentVideo.thumb)
                    .placeholder(R.drawable.video_placeholder)
                    .into(h.thumbnail);
            // Marks this holder not recyclable, so RecyclerView does not reuse it for another
            // position while the flag holds.
            h.setIsRecyclable(false);
            h.titleText.setText(items.get(position).title);
            h.durationText.setText(items.get(position).duration);
            h.categoryText.setText(items.get(position).catName);
            h.viewCountText.setText(items.get(position).viewCount+" Views");
            // The like icon's look is left to the activity as CategoryBinder, which gets the full
            // list and this position.
            categoryListener.bindCategoryImage(h.likeIcon, items, position);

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
            progressBar = (ProgressBar) v.findViewById(R.id.progressbar_load_more);
        }
    }

    public final class CategoryVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Maketext viewCountText;
        private Maketext categoryText;
        private Maketext titleText;
        private Maketext durationText;
        private ImageView thumbnail,menuIcon,likeIcon;

        public CategoryVideoViewHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.img_video_thumnail);
            menuIcon = (ImageView) v.findViewById(R.id.img_menu);
            likeIcon = (ImageView) v.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) v.findViewById(R.id.img_menu);
            durationText = (Maketext) v.findViewById(R.id.txt_video_len);
            titleText = (Maketext) v.findViewById(R.id.txt_video_title);
            categoryText = (Maketext) v.findViewById(R.id.txt_category);
            viewCountText = (Maketext) v.findViewById(R.id.txt_view_count);

            thumbnail.setOnClickListener(this);

            // Attached once per holder; clicks pass a null AdapterView, the view, its position and item id.
            // Both listeners must be set before any click.
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClickListener.onItemClick(null,view,getAdapterPosition(),getItemId());
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it is RecyclerView.NO_POSITION if the row
            // left the adapter first.
            onVideoClickListener.onItemClick(null,view,getAdapterPosition(),getItemId());
        }

    }

}
