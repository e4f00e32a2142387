package adcache.listener;

import android.support.annotation.Keep;

/**
 * A record of in-app purchase.
 * See {@link PurchaseDatabase} for more information.
 */
@Keep
public final class PurchaseRecord {
  public final String productId;
  public final String developerPayload;
  public long rowId;

  public PurchaseRecord(long rowId, String productId, String developerPayload) {
    this.rowId = rowId;
    this.productId = productId;
    this.developerPayload = developerPayload;
  }

  public PurchaseRecord(String productId, String developerPayload) {
    // -1 marks a record not yet stored; insertion sets the real row id.
    this(-1, productId, developerPayload);
  }
}
