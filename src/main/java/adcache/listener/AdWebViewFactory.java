package adcache.listener;

import android.content.Context;

/**
 * Creates the ad web views.
 */
public final class AdWebViewFactory {
    /**
     * The only caller passes false, false and null for the two flags and the two optional
     * collaborators; none of them changes the view.
     */
    public static AdContent create(Context context, ViewLayoutState adSize, boolean unusedFlag1, boolean unusedFlag2,
            AdSettings adSettings, AdSizeConfig adSizeConfig, Object unused1, Object unused2, AdRequestParcel adRequest) {
        return new AdContent(context, adSize);
    }
}
