package adcache.listener;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * DASH stream (.mpd). MediaPlayer cannot read DASH manifests, so preparing reports an error
 * through the player's ErrorListener.
 */
public class DashRendererBuilder implements VideoPlayer.RendererBuilder {

    private final String url;

    public DashRendererBuilder(Context context, String userAgent, String url, DashDrmCallback drmCallback) {
        this.url = url;
    }

    @Override
    public void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        throw new IOException("DASH is not supported by this player: " + url);
    }
}
