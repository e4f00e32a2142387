package adcache.listener;

/**
 * Restores pending in-app purchases: connect() restores, onStop() lets go of the service.
 */
public abstract class RestorerBase {
  public abstract void connect();

  public abstract void onStop();
}
