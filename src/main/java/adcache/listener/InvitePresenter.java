package adcache.listener;

/**
 * Runs the invite screen.
 */
public interface InvitePresenter {
    void init();

    void onBackPressed();
}
