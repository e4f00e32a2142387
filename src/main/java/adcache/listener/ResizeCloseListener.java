package adcache.listener;

import android.view.View;

/**
 * Closes the resized view when the close button is pressed.
 */
final class ResizeCloseListener implements View.OnClickListener {
  /**
   * The resize handler object to check.
   */
  final ResizeHandler handler;

  ResizeCloseListener(ResizeHandler obj) {
    this.handler = obj;
  }

  @Override
  public final void onClick(View v) {
    // Passing true sets the default state and notifies the listener.
    this.handler.closeResizedView(true);
  }
}
