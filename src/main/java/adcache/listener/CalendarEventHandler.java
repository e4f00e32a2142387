package adcache.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Map;

/**
 * Forces the user to decide whether to create a calendar event.
 */
@Keep
public final class CalendarEventHandler extends BridgeHandler {
  /**
   * The context used to launch the calendar activity.
   */
  final Context mContext;

  /**
   * Map of event options.
   */
  private final Map<String, String> options;

  /**
   * The description of the event.
   */
  String description;

  /**
   * The location of the event.
   */
  String location;

  /**
   * A summary of the event.
   */
  String summary;

  /**
   * The start time of the event as specified by the ad server.
   */
  long startTicks;

  /**
   * The end time of the event as specified by the ad server.
   */
  long endTicks;

  /**
   * All options are read once, here. Missing or empty strings become "", and missing or unparsable
   * times become -1.
   */
  public CalendarEventHandler(AdContent adWebView, Map<String,
      String> options) {
    super(adWebView, "createCalendarEvent");
    this.options = options;
    this.mContext = adWebView.getActivity();
    this.description = getStringOption("description");
    this.summary = getStringOption("summary");
    this.startTicks = getLongOption("start_ticks");
    this.endTicks = getLongOption("end_ticks");
    this.location = getStringOption("location");
  }

  /**
   * Asks the user whether the event may be created.
   */
  public final void execute() {
    if (this.mContext == null) {
      showError("Activity context is not available.");
      return;
    }
    new AlertDialog.Builder(this.mContext)
        .setTitle("Create calendar event")
        .setMessage("Allow Ad to create a calendar event?")
        .setPositiveButton("Accept", new CalendarEventConfirmListener(this))
        .setNegativeButton("Decline", new CalendarEventDenyListener(this))
        .create().show();
  }

  /**
   * Extracts a field from the hash map and converts it into a long.
   *
   * @param key Key under which the value is stored in the hash map.
   * @return The value from the hash map; if unparsable, -1.
   */
  private long getLongOption(String key) {
    // -1 means "no value", and the confirm listener skips it by testing > -1. A real value of -1
    // or less is dropped the same way; "abc" also gives -1.
    String value = this.options.get(key);
    if (value == null) {
      return -1;
    }

    long content = -1;
    try {
      content = Long.parseLong(value);
    } catch (NumberFormatException ex) { /* Ignored. */ }

    return content;
  }

  /**
   * Extracts a field from the hash map.
   *
   * @param key Key under which the value is stored in the hash map.
   * @return The value from the hash map or an empty string if not present.
   */
  private String getStringOption(String key) {
    // Both a null and an empty entry come back as "".
    return TextUtils.isEmpty(this.options.get(key))
        ? "" : this.options.get(key);
  }
}
