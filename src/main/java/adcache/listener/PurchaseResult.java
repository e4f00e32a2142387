/*
 * Holds the outcome of one purchase for the listener and can consume it. consume binds the billing
 * service only for a result code of -1 with response code 0 in the intent. Once connected, it
 * takes the purchase token from the intent's purchase data and asks Play to consume it. On
 * response 0 it deletes the stored pending record, then unbinds.
 */
package adcache.listener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Keep;

@Keep
public final class PurchaseResult extends PurchaseResultStub implements ServiceConnection {
  private Context mContext;
  private Intent intent;
  private String productId;
  private int resultCode;
  private PurchaseRecord record;
  private boolean purchaseSuccessful = false;

  /**
   * Created in consume; it is null until then, and the service callbacks use it.
   */
  BillingServiceProxy billingService;

  public PurchaseResult(Context context, String productId, boolean purchaseSuccessful,
      int resultCode, Intent intent, PurchaseRecord record) {
    this.productId = productId;
    this.resultCode = resultCode;
    this.intent = intent;
    this.purchaseSuccessful = purchaseSuccessful;
    this.mContext = context;
    this.record = record;
  }

  @Override
  public int getResultCode() {
    return resultCode;
  }

  @Override
  public String getProductId() {
    return productId;
  }

  @Override
  public boolean isSuccess() {
    return purchaseSuccessful;
  }

  @Override
  public Intent getIntent() {
    return intent;
  }

  @Override
  public void consume() {
    AdGlobals.initialize();
    int responseCode = BillingUtils.getResponseCodeFromIntent(intent);
    // Example: a result built by PurchaseRestorer has resultCode -1 and RESPONSE_CODE 0, so it
    // binds; a cancelled result does nothing.
    if (resultCode == -1 && responseCode == 0) {
      billingService = new BillingServiceProxy(mContext);
      Intent serviceIntent = new Intent(
          "com.android.vending.billing.InAppBillingService.BIND");
      serviceIntent.setPackage("com.android.vending");
      ServiceHelper.prepare();
      ServiceHelper.bindService(mContext, serviceIntent, this, Context.BIND_AUTO_CREATE);
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    billingService.setBinder(service);
    AdGlobals.initialize();
    String purchaseData = BillingUtils.getPurchaseDataFromIntent(intent);
    AdGlobals.initialize();
    String packageName = mContext.getPackageName();
    String purchaseToken = BillingUtils.extractPurchaseToken(purchaseData);
    // Without a token nothing is consumed, and the unbind below is skipped.
    if (purchaseToken != null) {
      int responseCode =  billingService.consumePurchase(packageName,  purchaseToken);
      // Only remove the record if in-app Billing responded with OK status.
      if (responseCode == 0) {
        // Removes the same record that PurchaseActivityHelper or PurchaseRestorer passed in, so
        // the restorer will not report this purchase again.
        PurchaseDatabase.getInstance(mContext).removeRecord(record);
      }
      ServiceHelper.prepare();
      ServiceHelper.unbindService(mContext, this);
      billingService.service = null;      
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    billingService.service = null;
  }

}
