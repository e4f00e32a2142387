/*
 * Single-method callback given an ImageView, an untyped list of objects and a position in it.
 */
package adcache.listener;

import android.widget.ImageView;

import java.util.List;

public interface FragmentCallbacks {

	void bindObjectImage(ImageView imageView, List<Object> images, int position);
}
