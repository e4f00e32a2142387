package adcache.listener;

/**
 * The product an ad asks to buy; it learns the billing response code.
 */
public interface PurchaseRequest {
  String getProductId();

  void setResponseCode(int responseCode);
}
