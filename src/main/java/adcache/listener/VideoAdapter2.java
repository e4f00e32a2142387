/*
 * Shows the same three row kinds as the popular adapter: an AdView entry becomes an ad row, null
 * becomes a load-more spinner, and any other entry is drawn as a VideoItem row. There is no
 * constructor or setup step, so the caller fills items, activity, listener and the click listeners
 * directly. Paging is left to VideoAdapterScrollListener, which writes the scroll counts into this
 * adapter's package fields and sets isLoading.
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

import com.google.android.gms.ads.AdView;
import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public final class VideoAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemClickListener menuClickListener;
    /**
     * VideoAdapterScrollListener calls this when the end check fires and its list has 20 or more
     * entries.
     */
    public LoadMoreListener loadMoreListener;
    final private int videoViewType = 1;
    final private int loadMoreViewType = 0;
    /**
     * Set by VideoAdapterScrollListener and never cleared in this class, so the caller must reset
     * it before another page can be requested.
     */
    public boolean isLoading;
    int visibleThreshold = 1;
    /**
     * Written by VideoAdapterScrollListener on each scroll, then read by its end check.
     */
    int totalItemCount, firstVisibleItem, visibleItemCount;
    public Activity activity;
    public ArrayList<Object> items = new ArrayList<>();
    /**
     * Fills the like icon of each video row; it must be set before rows bind, because it is used
     * without a null check.
     */
    public FragmentCallbacks listener;
    private int nativeAdViewType = 2;
    public RecyclerView recyclerView;


    @Override
    public final int getItemViewType(int position) {
        super.getItemViewType(position);
        // a null item marks the load-more row
        return (items.get(position) instanceof AdView) ? nativeAdViewType : items.get(position) != null ? videoViewType : loadMoreViewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PopularLoadMoreViewHolder) {
            PopularLoadMoreViewHolder popularLoadMoreViewHolder = (PopularLoadMoreViewHolder) holder;
            popularLoadMoreViewHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof PopularNativeAdViewHolder) {
            PopularNativeAdViewHolder adViewHolder = (PopularNativeAdViewHolder) holder;
            // getItemViewType gave this position the ad type, so the entry cast here is an AdView.
            AdView nativeAdLayout = (AdView) items.get(position);
            ViewGroup view = (ViewGroup) adViewHolder.itemView;
            // An AdView can only have one parent. It may still sit in another holder's container
            // from an earlier bind, so it is detached first. Without that, addView throws
            // IllegalStateException. Clearing this holder first also keeps a single ad in it.
            if (view.getChildCount() > 0)
                view.removeAllViews();
            if (nativeAdLayout.getParent() != null) {
                ((ViewGroup) nativeAdLayout.getParent()).removeView(nativeAdLayout);
            }
            view.addView(nativeAdLayout);
        } else {

            PopularViewHolder viewHolder = (PopularViewHolder) holder;
            // The holder is kept out of the recycle pool after it leaves the screen, so video rows
            // that scroll back in get new holders.
            viewHolder.setIsRecyclable(false);
            VideoItem videoItem = (VideoItem) items.get(position);
            // activity must be set before binding; Picasso shows the placeholder until the thumb,
            // appended to a fixed prefix, has loaded.
            Picasso.with(activity).load("http://videos.example/assets/thumbs/" + videoItem.thumb).placeholder(R.drawable.video_placeholder).into(viewHolder.thumbnail);
            viewHolder.titleText.setText(videoItem.title);
            viewHolder.lengthText.setText(videoItem.duration);
            viewHolder.categoryText.setText(videoItem.catName);
            // A count of 57 shows as "57 Views".
            viewHolder.viewCountText.setText(videoItem.viewCount + " Views");
            listener.bindObjectImage(viewHolder.likeIcon, items, position);
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 inflates the popular layout, 0 the load-more layout, and any other value the ad
        // container.
        if (viewType == videoViewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_popular, parent, false);
            vh = new PopularViewHolder(itemView);
        } else if (viewType == loadMoreViewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.load_more_layout, parent, false);
            vh = new PopularLoadMoreViewHolder(itemView);
        } else {
            View nativeAdView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_add_item, parent, false);
            vh = new PopularNativeAdViewHolder(nativeAdView);
        }
        return vh;
    }

    @Override
    public final int getItemCount() {
        // Ad and null entries count as rows too, since every list entry gets one.
        return items.size();
    }

    public final class PopularViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageView likeIcon;
        private ImageView menuIcon;
        private Maketext lengthText;
        private Maketext titleText;
        private Maketext categoryText;
        private Maketext viewCountText;

        public PopularViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_video_thumnail);
            likeIcon = (ImageView) itemView.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) itemView.findViewById(R.id.img_menu);
            lengthText = (Maketext) itemView.findViewById(R.id.txt_video_len);
            titleText = (Maketext) itemView.findViewById(R.id.txt_video_title);
            categoryText = (Maketext) itemView.findViewById(R.id.txt_category);
            viewCountText = (Maketext) itemView.findViewById(R.id.txt_view_count);
            // Both tap handlers call their listener without a null check, so both listeners must
            // be set before a tap; the parent argument is always null, and the id is NO_ID unless
            // stable ids are enabled.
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


    public final class PopularLoadMoreViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public PopularLoadMoreViewHolder(View itemView) {
            super(itemView);
            // Binding only sets this spinner to indeterminate; the row carries no data.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_load_more);
        }
    }

    /**
     * Has no views of its own. The AdView is added when the row is bound.
     */
    public final class PopularNativeAdViewHolder extends RecyclerView.ViewHolder {
        PopularNativeAdViewHolder(View nativeAdView) {
            super(nativeAdView);
        }
    }

}
