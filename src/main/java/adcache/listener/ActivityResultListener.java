package adcache.listener;

import android.content.Intent;

/**
 * Told how a purchase started by PurchaseActivityHelper ended.
 */
public interface ActivityResultListener {
  void onPurchaseFinished(String productId, boolean purchaseSuccessful, int resultCode,
      Intent intent, PurchaseRecord record);
}
