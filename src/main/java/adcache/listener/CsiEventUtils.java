/*
 * Null-tolerant helpers over an AdEnvironment: matching gives false and root lookup gives null
 * when the environment or node is missing.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class CsiEventUtils {
  public static boolean matches(AdEnvironment adCsiEnvironment, ParamNode node, String... labels) {
    return (adCsiEnvironment == null || node == null) ? false : adCsiEnvironment.matches(node, labels);
  }

  public static ParamNode rootNode(AdEnvironment adCsiEnvironment) {
    return adCsiEnvironment == null ? null : adCsiEnvironment.getRootNode();
  }
}
