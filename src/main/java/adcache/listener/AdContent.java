package adcache.listener;

import android.content.Context;
import android.webkit.WebView;

/**
 * The ad's web view (also called AdWebView).
 */
public class AdContent extends WebView {
    private final ViewLayoutState adSize;
    /** The response the page was loaded for. */
    AdResponse adResponse;

    public AdContent(Context context, ViewLayoutState adSize) {
        super(context);
        this.adSize = adSize;
    }

    public ViewLayoutState getAdSize() {
        return this.adSize;
    }

    public AdResponse getAdResponse() {
        return this.adResponse;
    }
}
