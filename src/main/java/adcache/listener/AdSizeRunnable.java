package adcache.listener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Sets the size and unit on every AdView entry in feedItems, then starts loading only the one at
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
            float scale = fragment.getActivity().getResources().getDisplayMetrics().density;
            for (int i = 0; i < fragment.feedItems.size(); i++) {
                if (fragment.feedItems.get(i) instanceof AdView) {
                    AdView adView = (AdView) fragment.feedItems.get(i);
                    // Pixels are converted to dp. For example, 1080 px at density 3.0 gives 360.
                    int dpWidth = (int) (fragment.recyclerView.getWidth() / scale);
                    adView.setAdSize(new AdSize(dpWidth, 250));
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }
            }
            // Start loading the first banner; the listener chains the following ones.
            if (4 < fragment.feedItems.size()) {
                // Index 4 is where RecentCallback places the first AdView object, once there are at
                // least five videos.
                Object o = fragment.feedItems.get(4);
                if (o instanceof AdView) {
                    final AdView adView = (AdView) o;
                    adView.setAdListener(new RecentAdListener(fragment, 4));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
