package adcache.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Collects the user's touches and positions and hands them out as an ad request's signals.
 */
public interface SignalSource {
  String getSignals(Context context);

  String getViewSignals(Context context, String adUnitId, View view);

  void recordTouch(MotionEvent event);

  void recordPosition(int x, int y, int event);
}
