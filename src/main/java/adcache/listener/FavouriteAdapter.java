/*
 * Turns a list of VideoItem entries into rows of a single kind from the favourite layout, each
 * showing a thumbnail, duration, category, title and view count. The host fragment doubles as the
 * VideoBinder and fills each row's like icon. Taps on a row's thumbnail and menu icon go to two
 * public listeners, which the caller must assign before the first tap.
 */
package adcache.listener;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class FavouriteAdapter extends RecyclerView.Adapter {
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemClickListener menuClickListener;
    private Fragment host;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list show once the
     * adapter is notified; its size is the row count.
     */
    private List<VideoItem> videos;
    private VideoBinder binder;

    public FavouriteAdapter(Fragment host, List<VideoItem> videos) {
        this.host = host;
        this.videos = videos;
        // The host fragment must implement VideoBinder. Otherwise this cast throws
        // ClassCastException while the adapter is being built.
        binder = (VideoBinder) host;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returns the base default of 0, so every row uses the one holder kind that
        // onCreateViewHolder builds.
        return super.getItemViewType(position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavouriteViewHolder viewHolder = (FavouriteViewHolder) holder;
        // Picasso needs the host attached, since getActivity returns null otherwise; the thumb
        // value is appended to a fixed prefix, and the placeholder shows until the image loads.
        Picasso.with(host.getActivity()).load("http://videos.example/assets/thumbs/" + videos.get(position).thumb).placeholder(R.drawable.video_placeholder).into(viewHolder.thumbnail);
        viewHolder.lengthText.setText(videos.get(position).duration);
        viewHolder.categoryText.setText(videos.get(position).catName);
        viewHolder.titleText.setText(videos.get(position).title);
        // A count of 1200 shows as "1200 Views".
        viewHolder.viewCountText.setText(videos.get(position).viewCount + " Views");
        // The like icon is left to the host, which receives the whole list and the position rather
        // than the item.
        binder.bindImage(viewHolder.likeIcon, videos, position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_favourite, parent, false);
        FavouriteViewHolder vh = new FavouriteViewHolder(itemView);
        return vh;
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    public final class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private ImageView likeIcon;
        private ImageView menuIcon;
        private Maketext lengthText;
        private Maketext titleText;
        private Maketext categoryText;
        private Maketext viewCountText;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumnail);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) itemView.findViewById(R.id.img_menu);
            lengthText = (Maketext) itemView.findViewById(R.id.txt_video_len);
            titleText = (Maketext) itemView.findViewById(R.id.txt_video_title);
            categoryText = (Maketext) itemView.findViewById(R.id.txt_category);
            viewCountText = (Maketext) itemView.findViewById(R.id.txt_view_count);
            // Both tap handlers call their listener without a null check, so itemClickListener and
            // menuClickListener must be set first; the parent argument is always null, and the
            // position is NO_POSITION (-1) if the row was removed or is waiting for layout.
            thumbnail.setOnClickListener(this);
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

}
