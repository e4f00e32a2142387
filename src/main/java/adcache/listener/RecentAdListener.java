package adcache.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the AdView entries one after another. Whether onAdFailedToLoad or onAdLoaded fires for the entry at position, the
 * entry five slots later is loaded next, matching RecentCallback's spacing.
 */
final class RecentAdListener extends AdListener {
    private final RecentFragment fragment;
    private final int position;

    RecentAdListener(RecentFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // The chain stops at the end of feedItems or at a slot that does not hold an AdView.
        int pos = position + 5;
        if (pos < fragment.feedItems.size()) {
            Object o = fragment.feedItems.get(pos);
            if (o instanceof AdView) {
                final AdView adView = (AdView) o;
                adView.setAdListener(new RecentAdListener(fragment, pos));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        int pos = position + 5;
        if (pos < fragment.feedItems.size()) {
            Object o = fragment.feedItems.get(pos);
            if (o instanceof AdView) {
                final AdView adView = (AdView) o;
                adView.setAdListener(new RecentAdListener(fragment, pos));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }
}
