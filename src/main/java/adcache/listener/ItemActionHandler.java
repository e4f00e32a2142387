/*
 * Single-method callback given an ImageView, a list of plain objects and a position in that list.
 */
package adcache.listener;

import android.widget.ImageView;

import java.util.List;

public interface ItemActionHandler {

	void bindObjectFooter(ImageView imageView, List<Object> images, int position);
}
