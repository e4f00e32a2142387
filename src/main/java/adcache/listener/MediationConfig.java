package adcache.listener;

import java.util.List;

/**
 * The mediated placements of one ad unit, in the order they are tried.
 */
public final class MediationConfig {
  public List<MediationAdapterInfo> adapterInfos;
}
