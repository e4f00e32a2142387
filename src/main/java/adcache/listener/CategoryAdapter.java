package adcache.listener;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.CircleImageView;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows one card per category with its name, icon and video count.
 */
public final class CategoryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<CategoryItem> categories;
    public AdapterView.OnItemClickListener itemClickListener;
    private Marker marker;

    public CategoryAdapter(Activity activity, List<CategoryItem> items){
        this.activity=activity;
        categories=items;
        // The activity must implement Marker, or construction fails with ClassCastException.
        marker=(Marker)activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        CategoryViewHolder holder1 = (CategoryViewHolder) holder;
        holder1.catNameText.setText(categories.get(position).catName);
        // Picasso shows the placeholder until the icon loads, and a new request on a recycled view
        // replaces the earlier one.
        Picasso.with(activity)
                .load("http://media.example/assets/cat_icon/" + categories.get(position).iconSmall)
                .placeholder(R.drawable.video_placeholder)
                .into(holder1.categoryImage);
        // For example, videos of 12 shows "12 Videos".
        holder1.totalVideosText.setText(categories.get(position).videos+" Videos");
    }

    @Override
    public int getItemCount(){
        return categories.size();
    }

    @Override
    public int getItemViewType(int i){
        return super.getItemViewType(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup fromParent, int i){
        View itemView = LayoutInflater.from(fromParent.getContext())
                .inflate(R.layout.adapter_categories, fromParent, false);
        return new CategoryViewHolder(itemView);
    }


    public final class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private CircleImageView categoryImage;
        private Maketext catNameText;
        private Maketext totalVideosText;
        private CardView cardView;


        public CategoryViewHolder(View itemView){
            super(itemView);
            categoryImage = (CircleImageView) itemView.findViewById(R.id.ca_image_categories);
            cardView = (CardView) itemView.findViewById(R.id.cardView_click);
            catNameText = (Maketext) itemView.findViewById(R.id.txt_categorie_name);
            totalVideosText = (Maketext) itemView.findViewById(R.id.txt_total_video);
            // Only the card is clickable, not the rest of the item view.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // itemClickListener must be set before the first click or this throws
            // NullPointerException; the parent argument is always null.
            itemClickListener.onItemClick(null,v,getAdapterPosition(),getItemId());
        }
    }
}
