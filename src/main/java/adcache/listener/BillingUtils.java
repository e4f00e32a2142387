package adcache.listener;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the in-app billing (v3) response codes and purchase data.
 */
public final class BillingUtils {
  private BillingUtils() {
  }

  public static int getResponseCodeFromIntent(Intent intent) {
    return getResponseCode(intent == null ? null : intent.getExtras());
  }

  // A missing code means OK (0); a code of another type is an error (6).
  public static int getResponseCode(Bundle bundle) {
    Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
    if (code == null) {
      return 0;
    }
    if (code instanceof Integer) {
      return ((Integer) code).intValue();
    }
    if (code instanceof Long) {
      return (int) ((Long) code).longValue();
    }
    return 6;
  }

  public static String getPurchaseDataFromIntent(Intent intent) {
    return intent == null ? null : intent.getStringExtra("INAPP_PURCHASE_DATA");
  }

  public static String extractPurchaseToken(String purchaseData) {
    return readString(purchaseData, "purchaseToken");
  }

  public static String extractDeveloperPayload(String purchaseData) {
    return readString(purchaseData, "developerPayload");
  }

  private static String readString(String json, String name) {
    if (json == null) {
      return null;
    }
    try {
      return new JSONObject(json).optString(name, null);
    } catch (JSONException e) {
      return null;
    }
  }
}
