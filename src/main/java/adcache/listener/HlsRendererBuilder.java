package adcache.listener;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

/**
 * HLS stream (.m3u8): MediaPlayer reads HLS playlists itself, so the URL goes to it as is.
 */
public class HlsRendererBuilder implements VideoPlayer.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
        mediaPlayer.setDataSource(context, Uri.parse(url), Collections.singletonMap("User-Agent", userAgent));
    }
}
