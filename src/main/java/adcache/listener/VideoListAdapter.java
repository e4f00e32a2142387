/*
 * Binds video records to list rows showing a thumbnail, title, length, category and view count,
 * with a spinner row for any null entry in the list. The owning fragment must implement
 * CategoryListBinder, which draws each row's like icon. The owner sets onItemClickListener and
 * onMenuClickListener to receive taps on the thumbnail and on the menu button.
 */
package adcache.listener;

import android.support.v4.app.Fragment;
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

public final class VideoListAdapter extends RecyclerView.Adapter {

    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 0;
    private List<VideoRecord> videoRecords;
    private Fragment fragment;
    public LoadMoreListener loadMoreListener;
    public AdapterView.OnItemClickListener onItemClickListener;
    public AdapterView.OnItemClickListener onMenuClickListener;
    private CategoryListBinder binder;
    private int loadThreshold = 1;

    public VideoListAdapter(Fragment fragment, List<VideoRecord> videoRecords) {
        this.fragment = fragment;
        this.videoRecords = videoRecords;
        // The cast throws ClassCastException at construction if the fragment does not implement
        // CategoryListBinder.
        this.binder = (CategoryListBinder) fragment;
    }

    @Override
    public final int getItemViewType(int position) {
        // A null record marks the load-more row; onCreateViewHolder turns this type into the
        // progress layout.
        return this.videoRecords.get(position) != null ? this.viewTypeItem : this.viewTypeLoading;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
            // The spinner is made visible and indeterminate on every bind, since no progress value
            // is tracked.
            loadMoreViewHolder.progressBar.setVisibility(View.VISIBLE);
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        } else {
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            // Picasso builds the image address by appending the record's thumb to a fixed base,
            // shows the placeholder while loading, and fit() scales the image to the ImageView's
            // measured size.
            Picasso.with(fragment.getActivity())
                    .load("http://media.example/assets/thumbs/" + this.videoRecords.get(position).thumb)
                    .placeholder(R.drawable.video_placeholder).fit().into(videoViewHolder.thumbnail);
            // A holder marked non-recyclable is kept out of the recycled pool, so it is never
            // rebound to another position.
            videoViewHolder.setIsRecyclable(false);
            videoViewHolder.titleText.setText(this.videoRecords.get(position).title);
            videoViewHolder.lengthText.setText(this.videoRecords.get(position).duration);
            videoViewHolder.categoryText.setText(this.videoRecords.get(position).catName);
            // The count is joined to " Views", e.g. 42 gives "42 Views".
            videoViewHolder.viewCountText.setText(this.videoRecords.get(position).viewCount + " Views");
            // The whole list and the position are passed to the fragment, which sets the like icon
            // for that record.
            binder.bindCategoryListImage(videoViewHolder.likeIcon, this.videoRecords, position);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == viewTypeItem) {
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_video_view, viewGroup, false));
        } else
            return new LoadMoreViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.load_more_layout, viewGroup, false));
    }


    @Override
    public final int getItemCount() {
        return this.videoRecords.size();
    }


    public final class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Maketext lengthText;
        private Maketext categoryText;
        private Maketext viewCountText;
        private ImageView thumbnail;
        private Maketext titleText;
        private ImageView likeIcon;
        private ImageView menuButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumnail);
            this.likeIcon = (ImageView) itemView.findViewById(R.id.img_like_icon);
            this.menuButton = (ImageView) itemView.findViewById(R.id.img_menu);
            this.lengthText = (Maketext) itemView.findViewById(R.id.txt_video_len);
            this.titleText = (Maketext) itemView.findViewById(R.id.txt_video_title);
            this.categoryText = (Maketext) itemView.findViewById(R.id.txt_category);
            this.viewCountText = (Maketext) itemView.findViewById(R.id.txt_view_count);
            this.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Both click listeners must be set before a tap, since they are called without
                    // a null check. The AdapterView argument is always null, and the position
                    // comes from getAdapterPosition, which can be RecyclerView.NO_POSITION while
                    // the adapter has pending changes.
                    VideoListAdapter.this.onMenuClickListener.onItemClick(null, v, getAdapterPosition(), VideoViewHolder.this.getItemId());
                }
            });
            this.thumbnail.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Only the thumbnail is wired to this method; taps elsewhere on the row, apart from
            // the menu button, are not handled by the holder.
            VideoListAdapter.this.onItemClickListener.onItemClick(null, v, getAdapterPosition(), this.getItemId());
        }
    }

    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_load_more);
        }
    }

}
