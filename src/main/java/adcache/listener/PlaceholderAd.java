/*
 * An empty class, marked @Keep, with no fields or methods.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class PlaceholderAd {
}
