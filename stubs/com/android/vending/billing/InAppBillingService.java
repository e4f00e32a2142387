// Stand-in for Google Play's in-app billing service and its buy page (outside this project). It answers
// unpaid: the buy page ends cancelled (response 1) and nothing is bought, unless a test calls
// setPaying(true), after which the buy page pays and the product is owned until consumed. Owned
// purchases are listed two to a page.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InAppBillingService extends Service {
    static final int PAGE_SIZE = 2;
    private static final List<JSONObject> owned = new ArrayList<>();
    private static boolean paying;

    public static synchronized void setPaying(boolean pay) {
        paying = pay;
    }

    private static synchronized JSONObject find(String packageName, String key, String value) {
        for (JSONObject purchase : owned) {
            if (purchase.optString("packageName").equals(packageName) && purchase.optString(key).equals(value)) {
                return purchase;
            }
        }
        return null;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle bundle = new Bundle();
            if (find(packageName, "productId", sku) != null) {
                bundle.putInt("RESPONSE_CODE", 7); // item already owned
                return bundle;
            }
            Intent page = new Intent(InAppBillingService.this, BuyActivity.class)
                    .putExtra("packageName", packageName).putExtra("productId", sku)
                    .putExtra("developerPayload", developerPayload);
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, page,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            int start = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
            int index = 0;
            String next = null;
            synchronized (InAppBillingService.class) {
                for (JSONObject purchase : owned) {
                    if (!purchase.optString("packageName").equals(packageName) || index++ < start) {
                        continue;
                    }
                    if (items.size() == PAGE_SIZE) {
                        next = String.valueOf(index - 1);
                        break;
                    }
                    items.add(purchase.optString("productId"));
                    data.add(purchase.toString());
                    signatures.add("");
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            bundle.putString("INAPP_CONTINUATION_TOKEN", next);
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            JSONObject purchase = find(packageName, "purchaseToken", purchaseToken);
            synchronized (InAppBillingService.class) {
                return purchase != null && owned.remove(purchase) ? 0 : 8; // 8: item not owned
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The buy page: pays only when a test has set paying, else the user cancels. */
    public static class BuyActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent page = getIntent();
            Intent result = new Intent();
            synchronized (InAppBillingService.class) {
                if (paying) {
                    JSONObject purchase = new JSONObject();
                    try {
                        purchase.put("packageName", page.getStringExtra("packageName"))
                                .put("productId", page.getStringExtra("productId"))
                                .put("developerPayload", page.getStringExtra("developerPayload"))
                                .put("purchaseToken", UUID.randomUUID().toString())
                                .put("purchaseState", 0);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    owned.add(purchase);
                    result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                            .putExtra("INAPP_DATA_SIGNATURE", "");
                    setResult(RESULT_OK, result);
                } else {
                    setResult(RESULT_CANCELED, result.putExtra("RESPONSE_CODE", 1)); // user cancelled
                }
            }
            finish();
        }
    }
}
