package adcache.listener;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;

//video item click listener
final class VideoItemClickListener implements AdapterView.OnItemClickListener {

    final RecentFragment fragment;

    VideoItemClickListener(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {
        // pos indexes feedItems, which also holds non-video objects. The cast requires a
        // VideoItem2 at that position.
        final VideoItem2 item = (VideoItem2) fragment.feedItems.get(pos);
        // The flag is set before the detail fragment is created and shown.
        PlayerState.isFirstLaunch = true;
        //Send the video information to details fragment.
        final Bundle extras = new Bundle();
        extras.putString("videoId", item.videoId);
        extras.putString("videoUrl", item.videoUrl);
        extras.putString("videoTitle", item.title);
        extras.putString("videoView", item.viewCount);
        extras.putString("videoCate", item.catName);
        bm manager = fragment.at().aS();
        VideoDetailFragment fr = new VideoDetailFragment();
        fr.setArguments(extras);
        bs transaction = manager.aV();
        transaction.an();
        transaction.a(R.id.main_fullcontainer, fr, fr.getClass().getName());
        transaction.ao();
        transaction.commit();
    }

}
