package adcache.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;

/**
 * Invoked if the user wishes to create a new calendar event.
 */
final class CalendarEventConfirmListener implements DialogInterface.OnClickListener {
  /**
   * The calendar event handler object to check.
   */
  final CalendarEventHandler handler;

  CalendarEventConfirmListener(CalendarEventHandler obj) {
    this.handler = obj;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    Intent calendarIntent = new Intent(Intent.ACTION_EDIT)
        .setData(CalendarContract.Events.CONTENT_URI);
    // The event title comes from the description option, and the event description comes from
    // summary.
    calendarIntent.putExtra(CalendarContract.Events.TITLE, handler.description);
    calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION,
        handler.location);
    calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION,
        handler.summary);

    // Only non-negative times are sent. -1 means the option was missing or unparsable.
    if (handler.startTicks > -1) {
      calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
          handler.startTicks);
    }

    if (handler.endTicks > -1) {
      calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
          handler.endTicks);
    }

    // The new-task flag lets the start succeed even when the context is not an activity.
    calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AdGlobals.warmUp();
    ThreadUtils.startActivity(handler.mContext, calendarIntent);
  }
}
