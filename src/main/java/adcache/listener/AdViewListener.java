/*
 * Callbacks for an ad view being shown, an ad loading, and an ad failing.
 */
package adcache.listener;

import android.view.View;

public interface AdViewListener {
  void onAdViewed(View view);

  void onAdLoaded();

  void onAdFailed();
}
