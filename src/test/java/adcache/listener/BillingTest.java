package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.internal.purchase.GInAppPurchaseManagerInfoParcel;
import com.melvalia.tube.video.app.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private Application app;
    private PurchaseDatabase database;

    /** The host's part: the billing intent binds to the Play billing stand-in. */
    @Before
    public void bindBilling() {
        app = RuntimeEnvironment.getApplication();
        database = PurchaseDatabase.getInstance(app);
        Intent bind = new Intent(BIND).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
    }

    @After
    public void unpaid() {
        InAppBillingService.setPaying(false);
    }

    @Test
    public void unpaidPurchaseStoresItsRecordThenDropsItAndBuysNothing() {
        Buy buy = new Buy("coins_unpaid");
        List<PurchaseRecord> pending = database.getAllRecords();
        assertEquals(1, pending.size());
        assertEquals("coins_unpaid", pending.get(0).productId);

        buy.finishPage();
        assertEquals(Boolean.FALSE, buy.success);
        assertEquals(Activity.RESULT_CANCELED, buy.resultCode);
        assertEquals(1, buy.responseCode);
        assertEquals(0, database.getRecordCount());
        assertTrue(buy.activity.isFinishing());
    }

    @Test
    public void restorerReportsOwnedPendingPurchasesOnTheMainThreadDropsTheRestAndConsumes() {
        InAppBillingService.setPaying(true);
        Buy verifier = null;
        for (String product : new String[] {"gem_a", "gem_b", "gem_c"}) {
            verifier = new Buy(product);
            verifier.finishPage();
            assertEquals(Boolean.TRUE, verifier.success);
        }
        new Buy("gem_never_paid"); // its buy page never answers: a pending record of nothing owned
        assertEquals(4, database.getRecordCount());

        final List<PurchaseResult> results = new ArrayList<PurchaseResult>();
        final PurchaseRestorer restorer = new PurchaseRestorer(app, new PurchaseListener() {
            @Override
            public void onPurchaseResult(PurchaseResult result) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                results.add(result);
            }
        }, verifier);
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                restorer.connect();
            }
        });
        thread.start();
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !thread.isAlive() && results.size() == 3;
            }
        }));
        List<String> products = new ArrayList<String>();
        for (PurchaseResult result : results) {
            assertTrue(result.isSuccess());
            products.add(result.getProductId());
        }
        assertTrue(products.containsAll(Arrays.asList("gem_a", "gem_b", "gem_c")));
        assertEquals(3, database.getRecordCount());

        results.get(0).consume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, database.getRecordCount());
        InAppBillingService.setPaying(false);
        Buy again = new Buy(results.get(0).getProductId());
        assertNull("consumed, so it can be bought again", again.success);
    }

    @Test
    public void purchaseOfAnOwnedProductOrWithAnotherPayloadIsNotBought() {
        InAppBillingService.setPaying(true);
        Buy first = new Buy("owned_x");
        first.finishPage();
        Buy again = new Buy("owned_x");
        assertEquals(Boolean.FALSE, again.success);
        assertEquals(7, again.resultCode);
        assertEquals(7, again.responseCode);
        assertTrue(again.activity.isFinishing());
        assertEquals(1, database.getRecordCount());

        Buy other = new Buy("owned_y");
        other.helper.onActivityResult(5, Activity.RESULT_OK, first.data);
        assertNull("another request's result is ignored", other.success);
        other.helper.onActivityResult(1001, Activity.RESULT_OK, first.data);
        assertEquals(Boolean.FALSE, other.success);
        assertEquals(0, other.responseCode);
        assertEquals("the unverified purchase keeps its record", 2, database.getRecordCount());
    }

    @Test
    public void restorerStopsWaitingOnceBillingHasNotConnectedInAMinute() throws Exception {
        shadowOf(app).declareActionUnbindable(BIND);
        final PurchaseRestorer restorer = new PurchaseRestorer(app, null, null);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                restorer.connect();
            }
        });
        thread.setDaemon(true);
        thread.start();
        while (thread.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        thread.interrupt();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    /** An ad's purchase of one product, hosted by a plain activity as the ads SDK's purchase activity hosts it. */
    private final class Buy implements ActivityResultListener, SignatureVerifier, PurchaseRequest {
        final String productId;
        final Activity activity;
        final PurchaseActivityHelper helper;
        int responseCode = -100;
        int resultCode;
        Boolean success;
        Intent data;

        Buy(String productId) {
            this.productId = productId;
            Intent intent = new Intent();
            GInAppPurchaseManagerInfoParcel.wrapIn(intent, new GInAppPurchaseManagerInfoParcel(app, this, this, this));
            activity = Robolectric.buildActivity(Activity.class, intent).create().get();
            helper = new PurchaseActivityHelper(activity);
            helper.onCreate();
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The host's part: runs the buy page the purchase started and hands its result to the helper. */
        void finishPage() {
            ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
            Intent page = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
            Activity buyPage = Robolectric.buildActivity(InAppBillingService.BuyActivity.class, page).create().get();
            data = shadowOf(buyPage).getResultIntent();
            helper.onActivityResult(request.requestCode, shadowOf(buyPage).getResultCode(), data);
        }

        @Override
        public String getProductId() {
            return productId;
        }

        @Override
        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        @Override
        public boolean verify(String developerPayload, Intent intent) {
            return developerPayload.equals(
                    BillingUtils.extractDeveloperPayload(BillingUtils.getPurchaseDataFromIntent(intent)));
        }

        @Override
        public void onPurchaseFinished(String productId, boolean purchaseSuccessful, int resultCode, Intent intent,
                PurchaseRecord record) {
            this.success = purchaseSuccessful;
            this.resultCode = resultCode;
        }
    }
}
