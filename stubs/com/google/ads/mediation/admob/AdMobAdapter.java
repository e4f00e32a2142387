// Stand-in for play-services-ads' AdMobAdapter (not served by any registry): only its class name
// is used, as the key of the AdMob network extras in an ad request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
