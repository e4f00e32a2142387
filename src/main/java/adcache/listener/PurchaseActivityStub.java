package adcache.listener;

import android.content.Intent;

/**
 * The calls a purchase activity hands on to its helper.
 */
public abstract class PurchaseActivityStub {
  public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

  public abstract void onCreate();

  public abstract void onDestroy();
}
