package adcache.listener;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Signals an ad adds to its urls for the ad server: the SDK version and screen with each view, and
 * the touches seen on the ad with each click.
 */
public final class AdSignals {
    final Service service;

    public AdSignals(String sdkVersion, Context context) {
        this.service = new Service(sdkVersion, context.getResources().getDisplayMetrics());
    }

    static final class Service {
        private final String sdkVersion;
        private final DisplayMetrics metrics;
        private int touches;
        private int lastX;
        private int lastY;

        Service(String sdkVersion, DisplayMetrics metrics) {
            this.sdkVersion = sdkVersion;
            this.metrics = metrics;
        }

        final synchronized void reportTouchEvent(ObjectWrapper event) throws RemoteException {
            MotionEvent motionEvent = (MotionEvent) ObjectWrapperUtil.unwrap(event);
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                this.touches++;
                this.lastX = (int) motionEvent.getX();
                this.lastY = (int) motionEvent.getY();
            }
        }

        final synchronized ObjectWrapper addClickSignals(ObjectWrapper uri, ObjectWrapper context) throws RemoteException {
            return withSignals(uri, "v=" + this.sdkVersion + ",t=" + this.touches + ",x=" + this.lastX + ",y=" + this.lastY);
        }

        final ObjectWrapper addViewSignals(ObjectWrapper uri, ObjectWrapper context) throws RemoteException {
            return withSignals(uri, "v=" + this.sdkVersion + ",w=" + this.metrics.widthPixels + ",h="
                    + this.metrics.heightPixels + ",d=" + this.metrics.densityDpi);
        }

        private static ObjectWrapper withSignals(ObjectWrapper uri, String signals) {
            Uri target = (Uri) ObjectWrapperUtil.unwrap(uri);
            return ObjectWrapperUtil.wrap(target.buildUpon().appendQueryParameter("ms", signals).build());
        }
    }
}
