package adcache.listener;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * Represents desired fullscreen and orientation properties.
 */
@Keep
public final class OrientationProperties {
  /**
   * The ad WebView the orientation properties belong to.
   */
  final AdContent adWebView;

  /**
   * The orientation the interstitial asks to force.
   */
  final String forceOrientation;

  /**
   * Whether the interstitial allows orientation changes. True if not given.
   */
  final boolean allowOrientationChange;

  /**
   * Constructor.
   *
   * @param adContent AdContent instance owning this object.
   * @param properties Raw string properties.
   */
  public OrientationProperties(AdContent adContent,
      Map<String, String> properties) {
    this.adWebView = adContent;

    // This is null when the key is absent.
    this.forceOrientation = properties.get("forceOrientation");
    // A present key parses to true only for "true", ignoring case; any other value, even null,
    // gives false. Only a missing key defaults to true.
    if (properties.containsKey("allowOrientationChange")) {
      this.allowOrientationChange = Boolean.parseBoolean(
          properties.get("allowOrientationChange"));
    } else {
      this.allowOrientationChange = true;
    }
  }
}
