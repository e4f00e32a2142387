package adcache.listener;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class AdSize2 {

    public static final AdSize2 SMART_BANNER = new AdSize2(-1, -2);

    public static final AdSize2 BANNER = new AdSize2(320, 50);

    public static final AdSize2 MEDIUM_RECTANGLE = new AdSize2(300, 250);

    public static final AdSize2 FULL_BANNER = new AdSize2(468, 60);

    public static final AdSize2 LEADERBOARD = new AdSize2(728, 90);

    public static final AdSize2 WIDE_SKYSCRAPER = new AdSize2(160, 600);

    public final AdSize delegate;

    private AdSize2(int width, int height) {
        this(new AdSize(width, height));
    }

    public AdSize2(AdSize delegate) {
        this.delegate = delegate;
    }

    /**
     * Two deprecated AdSize are equal if their underlying delegates are equal.
     */
    @Override
    public final boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof AdSize2) {
            AdSize2 other = (AdSize2) o;
            isEqual = delegate.equals(other.delegate);
        }
        return isEqual;
    }

    /**
     * The hash code of a deprecated AdSize is the hash code of its underlying delegate.
     */
    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public final String toString() {
        return delegate.toString();
    }
}
