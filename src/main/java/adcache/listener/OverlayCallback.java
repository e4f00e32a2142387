package adcache.listener;

/**
 * Told when an ad's overlay opens and closes, and when its activity pauses and resumes.
 */
public interface OverlayCallback {
    void onOverlayClosed();

    void onOverlayOpened();

    void onPause();

    void onResume();
}
