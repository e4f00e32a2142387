package adcache.listener;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.melvalia.tube.video.app.R;

//video item click listener
final class RecentVideoClickListener implements AdapterView.OnItemClickListener {

    final RecentFragment fragment;

    RecentVideoClickListener(RecentFragment fragment) {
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
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        VideoDetailFragment fr = new VideoDetailFragment();
        fr.setArguments(extras);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.main_fullcontainer, fr, fr.getClass().getName());
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
