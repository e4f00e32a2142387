package adcache.listener;

import android.content.Intent;

/**
 * The intent an overlay launches.
 */
public final class OverlayIntent {
    public final Intent intent;

    public OverlayIntent(Intent intent) {
        this.intent = intent;
    }
}
