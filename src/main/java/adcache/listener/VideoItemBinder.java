/*
 * Single-method callback given an ImageView, a list of VideoItem2 and a position in that list.
 */
package adcache.listener;

import android.widget.ImageView;

import java.util.List;

public interface VideoItemBinder {

	void bindImage(ImageView imageView, List<VideoItem2> images, int position);
}
