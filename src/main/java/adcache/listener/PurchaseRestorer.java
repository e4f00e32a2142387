/*
 * Reconciles pending purchase records left in the purchase database with the purchases Play
 * reports as owned. The constructor loads all pending records. connect binds the billing service
 * and, holding lock, blocks for up to one minute until onServiceConnected signals, then unbinds.
 * onServiceConnected pages through getPurchases, matches items by product id and developer
 * payload, posts verification and the callback for each match to the main handler, and deletes
 * records Play did not report. The lock and the connected flag pair connect's wait with the
 * connection callback.
 */
package adcache.listener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper class which assists restoring in-app purchases.
 */
@Keep
public final class PurchaseRestorer extends RestorerBase implements ServiceConnection {
  /**
   * Monitor shared by connect, onServiceConnected and onStop; connect's wait on it releases the
   * monitor so the connection callback can enter.
   */
  private final Object lock = new Object();

  Context context;
  PurchaseListener callback;
  SignatureVerifier verifier;

  private BillingServiceProxy billingService;
  private PurchaseDatabase database;
  private boolean connected = false;

  /**
   * Snapshot taken in the constructor; records added to the database afterwards are not seen by
   * this instance.
   */
  private List<PurchaseRecord> pendingRecords = null;

  public PurchaseRestorer(Context context, PurchaseListener callback,
      SignatureVerifier verifier) {
    this(context, callback, verifier, new BillingServiceProxy(context),
        PurchaseDatabase.getInstance(context.getApplicationContext()));
  }

  private PurchaseRestorer(Context context, PurchaseListener callback,
      SignatureVerifier verifier, BillingServiceProxy billingService, PurchaseDatabase database) {
    this.context = context;
    this.callback = callback;
    this.verifier = verifier;
    this.billingService = billingService;
    this.database = database;
    pendingRecords = this.database.getAllRecords();
  }

  /**
   * Must be called holding lock, since wait() needs the monitor. Loops until connected is set,
   * re-checking after every wake-up. Once the window has passed, AdScheduler.onTimeout is called
   * and the wait ends.
   */
  private void waitForConnection(long startTime) {
    do {
      if (!waitRemaining(startTime)) {
        AdScheduler.onTimeout();
        break;
      }
    } while (!connected);
  }

  // Waits for the rest of the one-minute window starting at startTime; false once it has passed.
  private boolean waitRemaining(long startTime) {
    boolean keepWaiting = true;
    // Example: startTime 1000 and now 16000 give 60000 - 15000 = 45000 ms. A notify or spurious
    // wake-up returns early, and the loop recomputes what is left.
    long waitTime = 60000L - (SystemClock.elapsedRealtime() - startTime);
    if (waitTime <= 0) {
      keepWaiting = false;
    } else {
      try {
        lock.wait(waitTime);
      } catch (InterruptedException e) {
      }
    }
    return keepWaiting;
  }

  /**
   * Restores in-app purchases.
   */
  @Override
  public final void connect() {
    synchronized (lock) {
      Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      intent.setPackage("com.android.vending");
      ServiceHelper.prepare();
      ServiceHelper.bindService(context, intent, this, Context.BIND_AUTO_CREATE);

      // lock.wait releases the monitor while blocked, so onServiceConnected can run under the same
      // lock; this returns after its notify or when the minute has passed.
      waitForConnection(SystemClock.elapsedRealtime());

      ServiceHelper.prepare();
      ServiceHelper.unbindService(context, this);
      billingService.service = null; // release binder
    }
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    synchronized (lock) {
      billingService.setBinder(service);

      // With no pending records Play is not queried, but connected is still set and the waiter
      // woken.
      if (!pendingRecords.isEmpty()) {
        Map<String, PurchaseRecord> productIdToPendingRecord =
            new HashMap<String, PurchaseRecord>();
        for (PurchaseRecord pendingRecord : pendingRecords) {
          // One entry per product id; when ids repeat, the last record in the list wins.
          productIdToPendingRecord.put(pendingRecord.productId, pendingRecord);
        }

        // Query purchases from Google Play
        String continuationToken = null;
        // Pages until Play returns no continuation token or every pending record has been matched.
        do {
          Bundle bundle = billingService.getPurchases(context.getPackageName(),
              continuationToken);
          // A null bundle or a non-zero response code stops paging; records still unmatched are
          // deleted below.
          if (bundle == null) {
            break;
          }

          AdGlobals.initialize();
          if (BillingUtils.getResponseCode(bundle) != 0) {
            break;
          }
          ArrayList<String> purchaseItemList = bundle
              .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
          ArrayList<String> purchaseDataList = bundle
              .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
          ArrayList<String> signatureList = bundle
              .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
          continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");

          // The item, data and signature lists are parallel, all read at the same index i.
          for (int i = 0; i < purchaseItemList.size(); i++) {
            final String productId = purchaseItemList.get(i);

            if (productIdToPendingRecord.containsKey(productId)) {
              final String data = purchaseDataList.get(i);
              final String signature = signatureList.get(i);
              final PurchaseRecord record = productIdToPendingRecord.get(productId);
              AdGlobals.initialize();
              String developerPayload = BillingUtils.extractDeveloperPayload(data);
              // The stored payload must equal the one inside the purchase data; a product owned
              // with another payload stays unmatched and its record is deleted below.
              if (record.developerPayload.equals(developerPayload)) {
                // Prepare intent
                final Intent intent = new Intent();
                AdGlobals.initialize();
                // Builds an intent with the same extras as a purchase result, so the verifier and
                // PurchaseResult read it as they would from onActivityResult.
                intent.putExtra("RESPONSE_CODE", 0);
                AdGlobals.initialize();
                intent.putExtra("INAPP_PURCHASE_DATA", data);
                AdGlobals.initialize();
                intent.putExtra("INAPP_DATA_SIGNATURE", signature);
                // Verification and the callback run later on ThreadUtils.mainHandler. A RemoteException
                // from verify is swallowed, so no result is reported.
                ThreadUtils.mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    try {
                      if (verifier.verify(record.developerPayload, intent)) {
                        // Result code -1 (RESULT_OK) together with RESPONSE_CODE 0 lets
                        // PurchaseResult.consume go on to consume this purchase.
                        callback.onPurchaseResult(new PurchaseResult(context, 
                            record.productId, true, -1, intent, record));
                      } else {
                        callback.onPurchaseResult(new PurchaseResult(context,
                            record.productId, false, -1, intent, record));
                      }
                    } catch (RemoteException e) {
                    }
                  }
                });
                // Marks the product as matched so it is not deleted below; its database row stays
                // until the purchase is consumed.
                productIdToPendingRecord.remove(productId);
              }
            }
          }
        } while (continuationToken != null && !productIdToPendingRecord.isEmpty());

        // Remove the pending records that were not found among the returned purchases.
        for (String productId : productIdToPendingRecord.keySet()) {
          database.removeRecord(productIdToPendingRecord.get(productId));
        }
      }

      // Wakes connect's waitForConnection, which sees connected and returns.
      connected = true;
      lock.notify();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    billingService.service = null;
  }

  @Override
  public final void onStop() {
    // Unbinds under the lock, like the end of connect, and drops the binder reference.
    synchronized (lock) {
      ServiceHelper.prepare();
      ServiceHelper.unbindService(context, this);
      billingService.service = null;
    }
  }
}
