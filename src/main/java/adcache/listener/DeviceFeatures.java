package adcache.listener;

import android.support.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the features supported by the device.
 */
@Keep
public final class DeviceFeatures {
  /**
   * Whether the device supports the calendar.
   */
  private final boolean calendarSupported;

  /**
   * Whether the device supports inline video.
   */
  private final boolean inlineVideoSupported;

  /**
   * Whether the device supports pictures.
   */
  private final boolean storePictureSupported;

  /**
   * Whether the device supports the SMS.
   */
  private final boolean smsSupported;

  /**
   * Whether the device supports telephone dialing.
   */
  private final boolean telSupported;

  /**
   * Constructor.
   *
   * @param builder The builder object containing the serialized features.
   */
  DeviceFeatures(Builder builder) {
    // Flags are copied once, so later changes to the builder do not affect this object.
    this.smsSupported = builder.smsSupported;
    this.telSupported = builder.telSupported;
    this.calendarSupported = builder.calendarSupported;
    this.storePictureSupported = builder.storePictureSupported;
    this.inlineVideoSupported = builder.inlineVideoSupported;
  }

  /**
   * Returns a serialized platform object with the relevant device features.
   *
   * @return The JSON object containing the serialized data.
   */
  public final JSONObject toJson() {
    // This returns null if serialization fails. Put only throws for a null key, so with these
    // fixed keys the result is not null in practice.
    JSONObject obj = null;
    try {
      obj = new JSONObject()
          .put("sms", this.smsSupported)
          .put("tel", this.telSupported)
          .put("calendar", this.calendarSupported)
          .put("storePicture", this.storePictureSupported)
          .put("inlineVideo", this.inlineVideoSupported);
    } catch (JSONException ex) { /* Ignored. */ }

    return obj;
  }

  /**
   * A plain field holder. Every flag is false until set, and an unset flag is serialized as false.
   */
  public static final class Builder {
    /**
     * Whether calendar events can be added by the device.
     */
    boolean calendarSupported;

    /**
     * Whether inline (non-overlay) video can be displayed.
     */
    boolean inlineVideoSupported;

    /**
     * Whether images can be stored on the device.
     */
    boolean storePictureSupported;

    /**
     * Whether SMS text messages are supported by the device.
     */
    boolean smsSupported;

    /**
     * Whether telephone dialing is supported by the device.
     */
    boolean telSupported;
  }
}
