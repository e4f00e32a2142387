/*
 * Single-method callback given an ImageView, a list of VideoRecord and a position in that list.
 */
package adcache.listener;

import android.widget.ImageView;

import java.util.List;

public interface CategoryListBinder {

	void bindCategoryListImage(ImageView imageView, List<VideoRecord> categories, int position);
}
