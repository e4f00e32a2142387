package adcache.listener;

/**
 * Told of each restored purchase.
 */
public interface PurchaseListener {
  void onPurchaseResult(PurchaseResult result);
}
