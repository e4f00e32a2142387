/*
 * Drives one in-app purchase inside a host activity. onCreate reads the listener, verifier and
 * request from the launching intent, pins the current orientation and binds to the Play billing
 * service. When the service connects, it asks for a buy intent with a newly generated developer
 * payload. If no intent comes back, it reports failure and finishes; otherwise it stores a pending
 * record in the purchase database and launches the purchase UI. onActivityResult verifies the
 * returned purchase against that payload, removes the pending record on failure, finishes and
 * notifies the listener, and onDestroy unbinds.
 */
package adcache.listener;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Keep;

import com.google.android.gms.ads.internal.purchase.GInAppPurchaseManagerInfoParcel;

/**
 * A helper class which assists in-app purchases.
 */
@Keep
public final class PurchaseActivityHelper extends PurchaseActivityStub implements ServiceConnection {
  /**
   * Request code for startIntentSenderForResult; onActivityResult ignores any other code.
   */
  private static final int REQUEST_CODE = 1001;
  
  private final Activity activity;
  private ActivityResultListener listener;
  private SignatureVerifier verifier;
  private PurchaseRequest purchaseRequest;

  private BillingServiceProxy billingService;
  /**
   * Set for each buy intent in onServiceConnected and compared by the verifier in
   * onActivityResult; it is cleared in the finally block so a later result cannot reuse it.
   */
  private String developerPayload = null;
  private Context context;
  
  /**
   * Pending row for the current purchase, created only when Play returned a buy intent; it is
   * handed to the listener and removed from the database when the purchase fails.
   */
  private PurchaseRecord record;
  PurchaseDatabase database;

  public PurchaseActivityHelper(Activity activity) {
    this.activity = activity;
    database = PurchaseDatabase.getInstance(this.activity.getApplicationContext());
  }

  /**
   * Does nothing when no listener was supplied; record is still null here if no buy intent was
   * issued.
   */
  private void notifyResult(String productId, boolean purchaseSuccessful, int resultCode,
                                             Intent intent) {
    if (listener != null) {
      listener.onPurchaseFinished(productId, purchaseSuccessful, resultCode, intent, record);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // 1001 is the same value as REQUEST_CODE.
    if (requestCode != 1001) {
      return;
    }

    try {
      boolean purchaseSuccessful = false;
      AdGlobals.initialize();
      int responseCode = BillingUtils.getResponseCodeFromIntent(intent);
      // -1 is Activity.RESULT_OK, and only then is the response code checked; a cancelled result
      // (resultCode 0) removes the record and reports false.
      if (resultCode == -1) {
        AdGlobals.initialize();
        if (responseCode == 0) {
          // Success needs both response code 0 and the verifier accepting the intent for this
          // payload; a rejected signature reports false but leaves the pending record stored.
          if (verifier.verify(developerPayload, intent)) {
            purchaseSuccessful = true;
          }
        } else {
          // Remove the pending purchase record if the response code is not success.
          database.removeRecord(record);
        }
      } else {
        // Remove the pending purchase record if the result code is not OK.
        database.removeRecord(record);
      }
      // The response code is stored on the request before finishing, and the listener is called
      // after finish.
      purchaseRequest.setResponseCode(responseCode);
      activity.finish();
      notifyResult(purchaseRequest.getProductId(), purchaseSuccessful, resultCode, intent);
    } catch (RemoteException e) {
      // A remote failure during verification finishes without notifying the listener; the finally
      // block still clears the payload.
      activity.finish();
    } finally {
      developerPayload = null;
    }
  }

  @Override
  public final void onCreate() {
    // Get information from intent
    GInAppPurchaseManagerInfoParcel iapInfo =
        GInAppPurchaseManagerInfoParcel.fromIntent(activity.getIntent());
    // These fields must be set before binding, since onServiceConnected reads purchaseRequest and
    // billingService.
    listener = iapInfo.listener;
    verifier = iapInfo.verifier;
    purchaseRequest = iapInfo.purchaseRequest;
    billingService = new BillingServiceProxy(activity.getApplicationContext());
    context = iapInfo.context;

    // Lock orientation
    if (activity.getResources().getConfiguration().orientation 
        == Configuration.ORIENTATION_LANDSCAPE) {
      // Pins the activity to whichever orientation it has now, using the landscape or portrait
      // value from AdGlobals' orientation config.
      activity.setRequestedOrientation(
          AdGlobals.getOrientationConfig().getLandscapeOrientation());
    } else {
      activity.setRequestedOrientation(
          AdGlobals.getOrientationConfig().getPortraitOrientation());
    }

    // Binds the Play billing service by action and package; the flow continues in
    // onServiceConnected.
    Intent serviceIntent =
        new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    ServiceHelper.prepare();
    ServiceHelper.bindService(activity, serviceIntent, this, Context.BIND_AUTO_CREATE);
  }

  @Override
  public final void onDestroy() {
    ServiceHelper.prepare();
    ServiceHelper.unbindService(activity, this);
    billingService.service = null;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    billingService.setBinder(service);

    try {
      AdGlobals.prepare();
      // A fresh payload per purchase; it is stored in the record and later checked against the
      // returned purchase data.
      developerPayload = ThreadUtils.generatePayload();
      Bundle buyIntentBundle = billingService.getBuyIntent(activity.getPackageName(),
          purchaseRequest.getProductId(), developerPayload);
      PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
      // A missing BUY_INTENT means Play refused the request; the bundle's response code is
      // reported as a failed purchase with no intent, and no record is stored.
      if (pendingIntent == null) {
        AdGlobals.initialize();
        int responseCode = BillingUtils.getResponseCode(buyIntentBundle);
        purchaseRequest.setResponseCode(responseCode);
        notifyResult(purchaseRequest.getProductId(), false, responseCode, null);
        activity.finish();
      } else {
        record = new PurchaseRecord(purchaseRequest.getProductId(), developerPayload);
        // Store the pending purchase record; drop the oldest one when there are too many.
        if (record != null) {
          synchronized (PurchaseDatabase.lock) {
            SQLiteDatabase writableDatabase = database.getWritableDatabase();
            if (writableDatabase != null) {
              ContentValues values = new ContentValues();
              values.put("product_id", record.productId);
              values.put("developer_payload", record.developerPayload);
              // record_time is time since boot; the eviction query below orders rows by it.
              values.put("record_time", Long.valueOf(SystemClock.elapsedRealtime()));
              // The row id from insert lets removeRecord find this row later;
              // SQLiteDatabase.insert returns -1 if the insert fails.
              record.rowId = writableDatabase.insert("InAppPurchase", null, values);
              // Once there are more than 20000 rows, each insert deletes the single row with the
              // smallest record_time, keeping the table near that size.
              if (database.getRecordCount() > 20000L) {
                synchronized (PurchaseDatabase.lock) {
                  SQLiteDatabase oldestRecordDatabase = database.getWritableDatabase();
                  if (oldestRecordDatabase != null) {
                    Cursor cursor = null;
                    try {
                      cursor = oldestRecordDatabase.query("InAppPurchase", null, null, null,
                          null, null, "record_time ASC", "1");
                      if (cursor != null && cursor.moveToFirst()) {
                        database.removeRecord(PurchaseDatabase.createRecord(cursor));
                      }
                    } catch (SQLiteException e) {
                      // An SQL error during eviction is caught, so the purchase UI is still
                      // launched.
                      String message = String.valueOf(e.getMessage());
                      String errorMessage = message.length() != 0
                          ? "Error remove oldest record".concat(message)
                          : new String("Error remove oldest record");
                    } finally {
                      if (cursor != null) {
                        cursor.close();
                      }
                    }
                  }
                }
              }
            }
          }
        }
        // Opens the Play purchase UI; its result comes back to onActivityResult under
        // REQUEST_CODE.
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
            REQUEST_CODE, new Intent(),
            /* flagsMask= */Integer.valueOf(0),
            /* flagsValues= */Integer.valueOf(0),
            /* extraFlags= */Integer.valueOf(0));
      }
    } catch (RemoteException e) {
      // Either failure finishes the activity without notifying the listener, and any record
      // already stored stays in the database.
      activity.finish();
    } catch (IntentSender.SendIntentException e) {
      activity.finish();
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    billingService.service = null;
  }
}
