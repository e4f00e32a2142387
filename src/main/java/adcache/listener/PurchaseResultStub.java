package adcache.listener;

import android.content.Intent;

/**
 * What a purchase listener is given.
 */
public abstract class PurchaseResultStub {
  public abstract int getResultCode();

  public abstract String getProductId();

  public abstract boolean isSuccess();

  public abstract Intent getIntent();

  public abstract void consume();
}
