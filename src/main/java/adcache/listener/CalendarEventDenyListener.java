package adcache.listener;

import android.content.DialogInterface;

/**
 * Invoked if the user does not wish to create a new calendar event.
 */
final class CalendarEventDenyListener implements DialogInterface.OnClickListener {
  /**
   * The calendar event handler object to check.
   */
  final CalendarEventHandler handler;

  CalendarEventDenyListener(CalendarEventHandler obj) {
    this.handler = obj;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    // A declined dialog is reported back through showError rather than dropped.
    handler.showError("Operation denied by user.");
  }
}
