/*
 * Single-method callback given an ImageView, a list of VideoSummary and a position in that list.
 */
package adcache.listener;

import android.widget.ImageView;

import java.util.List;

public interface ItemBinder {

	void bindItemImage(ImageView imageView, List<VideoSummary> images, int position);
}
