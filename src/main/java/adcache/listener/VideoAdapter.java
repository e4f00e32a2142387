/*
 * Builds the rows of a recent-videos list from one public items list. There is no constructor, so
 * the caller fills that list, the activity, the listeners and itemActionHandler directly. Video
 * rows load a thumbnail through Picasso and hand the like icon to itemActionHandler, ad rows host
 * an AdView taken from the list, and null entries show a spinner. Paging is handled by the nested
 * LoadMoreScrollListener, which writes the scroll counts into this adapter's fields and sets
 * loading once the end is near.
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
 * Feeds one list whose entries decide the row kind. An AdView is an ad row, null is the load-more
 * row, and anything else is cast to VideoItem2.
 */
public final class VideoAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Prefix for every thumbnail; each item's thumb value is appended to it as it stands.
     */
    private static final String BASE_URL = "http://cdn.example/funtube/assets/thumbs/";

    /**
     * Must match the values getItemViewType returns, since onCreateViewHolder maps 1 to video, 0
     * to load-more and any other value to an ad row.
     */
    private final int viewTypeVideo = 1, viewTypeLoadMore = 0,viewTypeAd = 2;
    /**
     * Written by LoadMoreScrollListener on each scroll; a larger visibleThreshold makes its end
     * check fire earlier.
     */
    int visibleItemCount, totalItemCount, pastVisibleItems, visibleThreshold = 1;
    private int width = 0;
    /**
     * Set true by LoadMoreScrollListener and never cleared in this class, so the caller must reset
     * it before another page can be requested.
     */
    public boolean loading;
    public Activity activity;// activity
    public RecyclerView recyclerView;
    public ArrayList<Object> items = new ArrayList<>();
    public AdapterView.OnItemClickListener videoClickListener;
    public AdapterView.OnItemClickListener menuClickListener;
    public LoadMoreListener loadMoreListener;
    public ItemActionHandler itemActionHandler;
    public RecentFragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof NativeAdHolder) {

            NativeAdHolder ah = (NativeAdHolder) holder;
            // getItemViewType gave this position the ad type, so the entry here is an AdView.
            AdView adView = (AdView) items.get(position);
            ViewGroup adContainer = (ViewGroup) ah.itemView;

            // Empty out the ad ad container and add the relevant ad view to it.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }
            // An AdView has at most one parent, so it is removed from any earlier container first;
            // otherwise addView throws IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adContainer.addView(adView);

        } else {
            // Video holders here stay recyclable, so each bind rewrites every field, and Picasso
            // drops the earlier request for a reused ImageView.
            VideoItem2 allVideoItem = (VideoItem2) items.get(position);
            VideoHolder videoHolder = (VideoHolder) holder;

            Picasso.with(activity).load(BASE_URL + allVideoItem.thumb).placeholder(R.drawable.video_placeholder).into(videoHolder.thumbnail);

            new StringBuilder(" " + BASE_URL).append(allVideoItem.thumb);

            videoHolder.title.setText(allVideoItem.title);
            videoHolder.duration.setText(allVideoItem.duration);
            videoHolder.category.setText(allVideoItem.catName);
            videoHolder.viewCount.setText(allVideoItem.viewCount + " Views");

            // itemActionHandler must be set before the first video row binds; it receives the
            // mixed list and the position.
            itemActionHandler.bindObjectFooter(videoHolder.likeIcon, items, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == viewTypeVideo) {
            View adsItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recent, parent, false);
            holder = new VideoHolder(adsItem);
        } else if (viewType == viewTypeLoadMore) {
            View loadMoreItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false);
            holder = new LoadMoreHolder(loadMoreItem);
        } else {

            // Any type other than 1 or 0 gets an empty ad container, which is filled at bind time.
            View adsItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_add_item, parent, false);
            holder = new NativeAdHolder(adsItem);


        }

        return holder;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The AdView check comes first, and a null entry yields the load-more type.
     */
    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof AdView){
            return viewTypeAd;
        }else return items.get(position) != null ? viewTypeVideo : viewTypeLoadMore;

    }
    public final class NativeAdHolder extends RecyclerView.ViewHolder {

        NativeAdHolder(View itemView) {


            super(itemView);
        }

    }
    public final class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbnail, menuIcon, likeIcon;
        private Maketext title, duration, category, viewCount;

        public VideoHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_video_thumnail);
            viewCount = (Maketext) view.findViewById(R.id.txt_view_count);
            category = (Maketext) view.findViewById(R.id.txt_category);
            title = (Maketext) view.findViewById(R.id.txt_video_title);
            duration = (Maketext) view.findViewById(R.id.txt_video_len);
            likeIcon = (ImageView) view.findViewById(R.id.img_like_icon);
            menuIcon = (ImageView) view.findViewById(R.id.img_menu);

            // Neither tap path checks for null, so menuClickListener and videoClickListener must
            // be set first; the parent argument is null, and the position is NO_POSITION (-1) if
            // the row was removed or is waiting for layout.
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuClickListener.onItemClick(null, view, getAdapterPosition(), getItemId());
                }
            });
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            videoClickListener.onItemClick(null, v, getAdapterPosition(), getItemId());
        }
    }

    public final class LoadMoreHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadMoreHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar_load_more);
        }
    }

    /**
     * This adapter never adds the listener itself; the caller must attach it to the RecyclerView
     * and pass the same manager and list the adapter uses.
     */
    public static final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        final VideoAdapter val$adapter;
        final LinearLayoutManager val$manager;
        final ArrayList val$items;

        public LoadMoreScrollListener(VideoAdapter videoadapter, LinearLayoutManager linearlayoutmanager, ArrayList arraylist) {
            super();
            val$adapter = videoadapter;
            val$manager = linearlayoutmanager;
            val$items = arraylist;
        }

        @Override
        public void onScrolled(RecyclerView recyclerview, int i, int j) {
            super.onScrolled(recyclerview, i, j);
            VideoAdapter videoadapter = val$adapter;
            // The three counts are stored on the adapter as shared state, and the end check below
            // reads them back.
            videoadapter.visibleItemCount = recyclerview.getChildCount();//childcount
            videoadapter = val$adapter;
            videoadapter.totalItemCount = val$manager.getItemCount();//size
            videoadapter = val$adapter;
            videoadapter.pastVisibleItems = val$manager.findFirstVisibleItemPosition();//position
            // Near the end of the list: ask for the next page once
            if (!val$adapter.loading && val$adapter.totalItemCount - val$adapter.visibleItemCount <= val$adapter.pastVisibleItems + val$adapter.visibleThreshold) {

                // The size check reads the list given to the constructor and needs at least 21
                // entries, ads and nulls included; with fewer, loading is still set, and paging
                // stops until it is reset.
                if (val$adapter.loadMoreListener != null && val$items.size() >= 21) {
                    val$adapter.loadMoreListener.onDone();
                }
                val$adapter.loading = true;
            }
        }
    }
}
