// Stand-in for the ads SDK's in-app purchase info parcel (outside this project): it carries an ad's purchase
// listener, verifier, request and context to the purchase activity through its intent, in-process.
package com.google.android.gms.ads.internal.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import adcache.listener.ActivityResultListener;
import adcache.listener.PurchaseRequest;
import adcache.listener.SignatureVerifier;

public final class GInAppPurchaseManagerInfoParcel {
    private static final String KEY = "com.google.android.gms.ads.internal.purchase.InAppPurchaseManagerInfo";

    public final Context context;
    public final ActivityResultListener listener;
    public final SignatureVerifier verifier;
    public final PurchaseRequest purchaseRequest;

    public GInAppPurchaseManagerInfoParcel(Context context, ActivityResultListener listener,
            SignatureVerifier verifier, PurchaseRequest purchaseRequest) {
        this.context = context;
        this.listener = listener;
        this.verifier = verifier;
        this.purchaseRequest = purchaseRequest;
    }

    public static void wrapIn(Intent intent, GInAppPurchaseManagerInfoParcel info) {
        Bundle bundle = new Bundle();
        bundle.putBinder(KEY, new Holder(info));
        intent.putExtra(KEY, bundle);
    }

    public static GInAppPurchaseManagerInfoParcel fromIntent(Intent intent) {
        return ((Holder) intent.getBundleExtra(KEY).getBinder(KEY)).info;
    }

    private static final class Holder extends Binder {
        final GInAppPurchaseManagerInfoParcel info;

        Holder(GInAppPurchaseManagerInfoParcel info) {
            this.info = info;
        }
    }
}
