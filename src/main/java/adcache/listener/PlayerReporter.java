package adcache.listener;

import android.content.Context;

/**
 * Reports an ad video player's milestones as CSI ticks of the ad's environment, measured from the
 * ad's start: the player made ("vpc2") and its first frame shown ("vff2").
 */
final class PlayerReporter {
  private final AdEnvironment environment;
  private final ParamNode startNode;
  private boolean frameShown;

  PlayerReporter(Context context, String requestId, String adUnitId, AdEnvironment environment,
      ParamNode startNode) {
    this.environment = environment;
    this.startNode = startNode;
    CsiEventUtils.matches(environment, startNode, "vpc2");
  }

  void onFrame() {
    if (!frameShown) {
      frameShown = true;
      CsiEventUtils.matches(environment, startNode, "vff2");
    }
  }
}
