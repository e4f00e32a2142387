// Stand-in for play-services-ads' AdOverlayInfoParcel (not served by any registry): the request
// for an ad overlay, holding the intent it launches, its callback and the SDK version.
package com.google.android.gms.ads.internal.overlay;

import adcache.listener.AdConfigParcel;
import adcache.listener.OverlayCallback;
import adcache.listener.OverlayIntent;

public final class AdOverlayInfoParcel {
    public final OverlayIntent launchIntent;
    public final OverlayCallback overlayCallback;
    public final AdConfigParcel config;

    public AdOverlayInfoParcel(OverlayIntent launchIntent, Object unused1, OverlayCallback overlayCallback,
            Object unused2, AdConfigParcel config) {
        this.launchIntent = launchIntent;
        this.overlayCallback = overlayCallback;
        this.config = config;
    }
}
