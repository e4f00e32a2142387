package adcache.listener;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs a Digits screen; BaseDigitsActivity hands it the activity and the intent's extras.
 */
public interface ActivityPresenter {
    void init(Activity activity, Bundle extras);
}
