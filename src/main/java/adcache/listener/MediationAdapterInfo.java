package adcache.listener;

import java.util.List;

/**
 * One mediated placement: its id (name), label, AdMob extras, and the class names of the adapters
 * that serve it (placements).
 */
public final class MediationAdapterInfo {
  public String name;
  public String label;
  public String adMobExtras;
  public List<String> placements;
}
