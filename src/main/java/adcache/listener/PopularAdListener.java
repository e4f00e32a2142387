package adcache.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Whether the ad at {@code position} fails or loads, moves on to the ad five items further.
 */
final class PopularAdListener extends AdListener {
    final PopularFragment4 popularFragment;
    final int position;

    PopularAdListener(PopularFragment4 fragment, int position) {
        super();
        this.popularFragment = fragment;
        this.position = position;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A failed load still passes the chain on to the next ad entry.
        int index = position + 5;
        // The chain stops past the end of adapterItems or at a non-ad entry. adapterItems is read
        // at callback time, so after a rebuild the index points into the new list.
        if (index < popularFragment.adapterItems.size()) {

            Object object = popularFragment.adapterItems.get(index);

            if (object instanceof AdView) {
                AdView adView2 = (AdView) object;
                adView2.setAdListener(new PopularAdListener(popularFragment, index));
                adView2.loadAd(new AdRequest.Builder().build());
            }

        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        int index = position + 5;
        if (index < popularFragment.adapterItems.size()) {

            Object object = popularFragment.adapterItems.get(index);

            if (object instanceof AdView) {
                AdView adView2 = (AdView) object;
                adView2.setAdListener(new PopularAdListener(popularFragment, index));
                adView2.loadAd(new AdRequest.Builder().build());
            }

        }
    }
}
