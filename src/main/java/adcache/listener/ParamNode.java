/*
 * Immutable record of a timestamp and a name, linked to a parent node so that nodes form chains.
 */
package adcache.listener;

import android.support.annotation.Keep;

@Keep
public final class ParamNode {
  final ParamNode parent;
  final long timestamp;
  final String name;

  public ParamNode(long timestamp, String name, ParamNode parent) {
    this.timestamp = timestamp;
    this.name = name;
    this.parent = parent;
  }
}
