package adcache.listener;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvalia.tube.video.app.R;

import java.util.List;

/**
 * Lists download entries, each shown as a thumbnail with an options icon.
 */
public final class DownloadAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<Position> positions;
    public AdapterView.OnItemClickListener itemClickListener;


    public DownloadAdapter(Activity activity,List<Position> positions){
        this.activity=activity;
        this.positions=positions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        final DownloadViewHolder holder1 = (DownloadViewHolder) holder;
        // index is used as a drawable resource id, so each entry must hold a valid resource id.
        holder1.thumbnail.setImageResource(positions.get(position).index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i){
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_downlaod, parent, false);
        return new DownloadViewHolder(itemView);
    }

    @Override
    public int getItemCount(){
        return positions.size();
    }


    public final class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private ImageView optionsButton;

        public DownloadViewHolder(View view){
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_video_thumnail_download);
            optionsButton = (ImageView) view.findViewById(R.id.imgViewOptions);
            // Only the options icon is clickable; tapping the thumbnail does nothing.
            optionsButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v){
            // itemClickListener must be set before the first click; the parent argument is always
            // null.
            itemClickListener.onItemClick(null,v,getAdapterPosition(),getItemId());
        }
    }
}
