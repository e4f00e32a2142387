package adcache.listener;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The attribution of a native ad: text and images shown over it for durationMs.
 */
public final class NativeAd {
    public final String text;
    public final List<Drawable> images;
    public final Integer backgroundColor;
    public final Integer textColor;
    public final Integer textSize;
    public final int durationMs;
    public final int maxImages;
    public final boolean allowPubRendering;

    public NativeAd(String text, List<Drawable> images, Integer backgroundColor, Integer textColor, Integer textSize,
            int durationMs, int maxImages, boolean allowPubRendering) {
        this.text = text;
        this.images = images;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.durationMs = durationMs;
        this.maxImages = maxImages;
        this.allowPubRendering = allowPubRendering;
    }
}
