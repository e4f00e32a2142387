/*
 * Single-method callback given an ImageView, a list of VideoItem and a position in that list.
 */
package adcache.listener;

import android.widget.ImageView;

import java.util.List;

public interface VideoBinder {

	void bindImage(ImageView imageView, List<VideoItem> images, int position);
}
