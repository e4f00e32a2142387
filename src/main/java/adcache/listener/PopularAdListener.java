package adcache.listener;

import adcache.listener.aev;
import adcache.listener.aex;
import adcache.listener.afc;

/**
 * Whether the ad at {@code position} fails or loads, moves on to the ad five items further.
 */
final class PopularAdListener extends aev {
    final PopularFragment4 popularFragment;
    final int position;

    PopularAdListener(PopularFragment4 fragment, int position) {
        super();
        this.popularFragment = fragment;
        this.position = position;
    }

    @Override
    public void ck(int errorCode) {
        // A failed load still passes the chain on to the next afc entry.
        int finalI = position;

        int index = finalI + 5;
        // The chain stops past the end of adapterItems or at a non-afc entry. adapterItems is read
        // at callback time, so after a rebuild the index points into the new list.
        if (index < popularFragment.adapterItems.size()) {

            Object object = popularFragment.adapterItems.get(index);

            if (object instanceof afc) {
                afc adView2 = (afc) object;
                adView2.setAdListener(new PopularAdListener(popularFragment, index));
                adView2.a(new aex.a().mY());
            }

        }
    }

    @Override
    public void js() {
        super.js();
        int finalI = position;

        int index = finalI + 5;
        if (index < popularFragment.adapterItems.size()) {

            Object object = popularFragment.adapterItems.get(index);

            if (object instanceof afc) {
                afc adView2 = (afc) object;
                adView2.setAdListener(new PopularAdListener(popularFragment, index));
                adView2.a(new aex.a().mY());
            }

        }
    }
}
