package adcache.listener;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * SmoothStreaming stream (.ism). MediaPlayer cannot read SmoothStreaming manifests, so preparing
 * reports an error through the player's ErrorListener.
 */
public class SsRendererBuilder implements VideoPlayer.RendererBuilder {

    private final String url;

    public SsRendererBuilder(Context context, String userAgent, String url, SsDrmCallback drmCallback) {
        this.url = url;
    }

    @Override
    public void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        throw new IOException("SmoothStreaming is not supported by this player: " + url);
    }
}
