package adcache.listener;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * Builds the signal source of an ad unit.
 */
public final class SignalSourceFactory {
  private SignalSourceFactory() {
  }

  /** A disabled source records nothing and gives only the ad unit and the app. */
  public static SignalSource create(String adUnitId, Context context, boolean enabled) {
    return new Collector(adUnitId, context.getPackageName(), enabled);
  }

  static final class Collector implements SignalSource {
    private final String adUnitId;
    private final String packageName;
    private final boolean enabled;
    private int touches;
    private int lastX;
    private int lastY;
    private int lastEvent = -1;

    Collector(String adUnitId, String packageName, boolean enabled) {
      this.adUnitId = adUnitId;
      this.packageName = packageName;
      this.enabled = enabled;
    }

    @Override
    public synchronized String getSignals(Context context) {
      Uri.Builder signals = new Uri.Builder().appendQueryParameter("au", adUnitId)
          .appendQueryParameter("app", packageName);
      if (enabled) {
        signals.appendQueryParameter("tc", String.valueOf(touches))
            .appendQueryParameter("x", String.valueOf(lastX))
            .appendQueryParameter("y", String.valueOf(lastY))
            .appendQueryParameter("ev", String.valueOf(lastEvent));
      }
      return signals.build().getEncodedQuery();
    }

    @Override
    public String getViewSignals(Context context, String adUnitId, View view) {
      return getSignals(context) + "&vw=" + view.getWidth() + "&vh=" + view.getHeight();
    }

    @Override
    public synchronized void recordTouch(MotionEvent event) {
      if (enabled) {
        touches++;
        lastX = (int) event.getX();
        lastY = (int) event.getY();
      }
    }

    @Override
    public synchronized void recordPosition(int x, int y, int event) {
      if (enabled) {
        lastX = x;
        lastY = y;
        lastEvent = event;
      }
    }
  }
}
