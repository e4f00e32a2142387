package adcache.listener;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the player for the tapped row, passing id, url, title, view count and category as strings.
 * position must index a real item, not the null placeholder.
 */
final class HomeVideoClickListener implements AdapterView.OnItemClickListener {
	final HomeFragment fragment;
	HomeVideoClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		PlayerState.isFirstLaunch = true;
		Bundle data = new Bundle();
		data.putString("videoId", fragment.videoItems.get(position).videoId);
		data.putString("videoUrl", fragment.videoItems.get(position).videoUrl);
		data.putString("videoTitle", fragment.videoItems.get(position).title);
		data.putString("videoView", fragment.videoItems.get(position).viewCount);
		data.putString("videoCate", fragment.videoItems.get(position).catName);
		fragment.openFragment(data, new VideoDetailFragment());
	}
}
