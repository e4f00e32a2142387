package adcache.listener;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

/**
 * An image of a native ad: the drawable (null when only the url was asked for), its uri and scale.
 */
public final class ImageAsset {
    public final Drawable drawable;
    public final Uri uri;
    public final double scale;

    public ImageAsset(Drawable drawable, Uri uri, double scale) {
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
    }

    public ObjectWrapper getWrappedDrawable() throws RemoteException {
        return ObjectWrapperUtil.wrap(drawable);
    }
}
