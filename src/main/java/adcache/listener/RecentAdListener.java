package adcache.listener;

/**
 * Loads the afc entries one after another. Whether ck or js fires for the entry at position, the
 * entry five slots later is loaded next, matching RecentCallback's spacing.
 */
final class RecentAdListener extends aev {
    private final RecentFragment fragment;
    private final int position;

    RecentAdListener(RecentFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void ck(int errorCode) {
        // The chain stops at the end of feedItems or at a slot that does not hold an afc.
        int pos = position + 5;
        if (pos < fragment.feedItems.size()) {
            Object o = fragment.feedItems.get(pos);
            if (o instanceof afc) {
                final afc adView = (afc) o;
                adView.setAdListener(new RecentAdListener(fragment, pos));
                aex adRequest = new aex.a().mY();
                adView.a(adRequest);
            }
        }
    }

    @Override
    public final void js() {
        super.js();
        int pos = position + 5;
        if (pos < fragment.feedItems.size()) {
            Object o = fragment.feedItems.get(pos);
            if (o instanceof afc) {
                final afc adView = (afc) o;
                adView.setAdListener(new RecentAdListener(fragment, pos));
                aex adRequest = new aex.a().mY();
                adView.a(adRequest);
            }
        }
    }
}
