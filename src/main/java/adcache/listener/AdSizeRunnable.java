package adcache.listener;

/**
 * Sets the size and unit on every afc entry in feedItems, then starts loading only the one at
 * index 4.
 */
final class AdSizeRunnable implements Runnable {
    private final RecentFragment fragment;

    AdSizeRunnable(RecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            float scale = fragment.at().getResources().getDisplayMetrics().density;
            for (int i = 0; i < fragment.feedItems.size(); i++) {
                if (fragment.feedItems.get(i) instanceof afc) {
                    afc adView = (afc) fragment.feedItems.get(i);
                    // Pixels are converted to dp. For example, 1080 px at density 3.0 gives 360.
                    int dpWidth = (int) (fragment.recyclerView.getWidth() / scale);
                    adView.setAdSize(new aey(dpWidth, 250));
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }
            }
            // Start loading the first banner; the listener chains the following ones.
            if (4 < fragment.feedItems.size()) {
                // Index 4 is where RecentCallback places the first afc object, once there are at
                // least five videos.
                Object o = fragment.feedItems.get(4);
                if (o instanceof afc) {
                    final afc adView = (afc) o;
                    adView.setAdListener(new RecentAdListener(fragment, 4));
                    aex adRequest = new aex.a().mY();
                    adView.a(adRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
