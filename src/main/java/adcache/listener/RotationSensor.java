package adcache.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.view.Display;
import android.view.WindowManager;

@Keep
final class RotationSensor implements SensorEventListener {
  RotationListener listener;
  Handler handler;
  private float[] latestMatrix;

  private final Display display;
  private final Object lock;

  /**
   * Scratch buffers are used outside the lock; only latestMatrix is shared with readers.
   */
  private final float[] rawMatrix;
  private final float[] remappedMatrix;
  final SensorManager sensorManager;

  RotationSensor(Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    rawMatrix = new float[9];
    remappedMatrix = new float[9];
    lock = new Object();
  }

  private void swapMatrixElements(int i, int j) {
    float f = remappedMatrix[i];
    remappedMatrix[i] = remappedMatrix[j];
    remappedMatrix[j] = f;
  }

  /**
   * Returns false until the first non-zero sensor reading arrives; result needs room for 9 floats.
   */
  final boolean copyLatestMatrix(float[] result) {
    synchronized (lock) {
      if (latestMatrix != null) {
        System.arraycopy(latestMatrix, 0, result, 0, latestMatrix.length);
        return true;
      }
      return false;
    }
  }

  @Override
  public final void onAccuracyChanged(Sensor sensor, int i) {}

  @Override
  public final void onSensorChanged(SensorEvent sensorEvent) {
    // An all-zero reading is ignored and leaves the last matrix unchanged.
    if (!(sensorEvent.values[0] == 0.0f && sensorEvent.values[1] == 0.0f
        && sensorEvent.values[2] == 0.0f)) {
      synchronized (lock) {
        // Allocated under the lock so a reader sees either null or a 9-element array.
        if (latestMatrix == null) {
          latestMatrix = new float[9];
        }
      }
      SensorManager.getRotationMatrixFromVector(rawMatrix, sensorEvent.values);
      // Remap the rotation matrix to match the current display rotation.
      switch (display.getRotation()) {
        case 1:
          SensorManager.remapCoordinateSystem(rawMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, remappedMatrix);
          break;
        case 2:
          SensorManager.remapCoordinateSystem(rawMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, remappedMatrix);
          break;
        case 3:
          SensorManager.remapCoordinateSystem(rawMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, remappedMatrix);
          break;
        default:
          // Rotations other than the three listed are copied without remapping.
          System.arraycopy(rawMatrix, 0, remappedMatrix, 0, 9);
          break;
      }
      // Transpose the 3x3 matrix.
      swapMatrixElements(1, 3);
      swapMatrixElements(2, 6);
      swapMatrixElements(5, 7);
      synchronized (lock) {
        // Only complete matrices are published, so a reader never sees one half written.
        System.arraycopy(remappedMatrix, 0, latestMatrix, 0, 9);
      }
      if (listener != null) {
        // Notified after publishing, so copyLatestMatrix already returns the new values.
        listener.onRotationChanged();
      }
    }
  }

  final void stop() {
    if (handler != null) {
      sensorManager.unregisterListener(this);
      // The quit runs on the handler's own thread, where myLooper is that thread's looper;
      // messages already queued run first.
      handler.post(new Runnable() {
        @Override
        public final void run() {
          Looper.myLooper().quit();
        }
      });
      // Clearing the handler makes further stop calls do nothing.
      handler = null;
    }
  }

  interface RotationListener {
    void onRotationChanged();
  }
}
