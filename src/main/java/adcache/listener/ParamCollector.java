/*
 * Pairs an AdEnvironment with a map from parameter name to ParamNode; put replaces any node
 * already stored under that name.
 */
package adcache.listener;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ParamCollector {
  final AdEnvironment env;
  final Map<String, ParamNode> nodes;

  public ParamCollector(AdEnvironment adCsiEnvironment) {
    this.env = adCsiEnvironment;
    this.nodes = new HashMap();
  }

  public final void put(String paramName, ParamNode node) {
    this.nodes.put(paramName, node);
  }
}
