/*
 * Single-method callback given an ImageView, a list of CategoryVideo and a position in that list.
 */
package adcache.listener;

import android.widget.ImageView;

import java.util.List;

public interface CategoryBinder {

	void bindCategoryImage(ImageView imageView, List<CategoryVideo> categories, int position);
}
