package adcache.listener;

/**
 * Has no members; the annotation keeps the class.
 */
@KeepAnnotation
public final class PlaceholderAd {
}
