package adcache.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Calls Google Play's in-app billing service (API 3, "inapp" products) over its binder.
 */
public final class BillingServiceProxy {
  public IInAppBillingService service;

  public BillingServiceProxy(Context context) {
  }

  public void setBinder(IBinder binder) {
    service = IInAppBillingService.Stub.asInterface(binder);
  }

  public Bundle getBuyIntent(String packageName, String productId, String developerPayload)
      throws RemoteException {
    return service.getBuyIntent(3, packageName, productId, "inapp", developerPayload);
  }

  // Null when the service fails.
  public Bundle getPurchases(String packageName, String continuationToken) {
    try {
      return service.getPurchases(3, packageName, "inapp", continuationToken);
    } catch (RemoteException e) {
      return null;
    }
  }

  // 6 (error) when the service fails.
  public int consumePurchase(String packageName, String purchaseToken) {
    try {
      return service.consumePurchase(3, packageName, purchaseToken);
    } catch (RemoteException e) {
      return 6;
    }
  }
}
