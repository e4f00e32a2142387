package adcache.listener;

import android.graphics.drawable.Drawable;

public interface RoundedCorners {
	boolean isClipEnabled();

	float getRadius();

	void setBackgroundDrawable(Drawable background);

	void setPadding(int left, int top, int right, int bottom);
}
