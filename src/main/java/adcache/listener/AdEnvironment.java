package adcache.listener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The CSI environment of one ad: its parameters and the ticks recorded against its nodes. The item
 * lists the ticks as "label.millis" joined with commas, millis counted from the node's time.
 */
public final class AdEnvironment {
  private final Map<String, String> params = new LinkedHashMap<>();
  private final StringBuilder item = new StringBuilder();
  private final ParamNode rootNode = new ParamNode(AdGlobals.getClock().elapsedRealtime(), null, null);

  public synchronized String getItem() {
    return item.toString();
  }

  public synchronized Map<String, String> getParams() {
    return new LinkedHashMap<>(params);
  }

  public synchronized void recordParam(String name, String value) {
    params.put(name, value);
  }

  public ParamNode getRootNode() {
    return rootNode;
  }

  /** Records a tick for each label, measured from the node's time; true once recorded. */
  public synchronized boolean matches(ParamNode node, String... labels) {
    long millis = AdGlobals.getClock().elapsedRealtime() - node.timestamp;
    for (String label : labels) {
      if (item.length() > 0) {
        item.append(',');
      }
      item.append(label).append('.').append(millis);
    }
    return true;
  }

}
