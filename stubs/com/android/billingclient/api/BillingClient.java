/*
 * Stand-in for the Google Play Billing Library 4.x BillingClient (billing service), with only the
 * members this app calls. It connects OK and answers the "pro" in-app product, but nothing is
 * ever paid here: launchBillingFlow ends as a user who did not pay (USER_CANCELED, no purchases).
 * Only a test's own call to testNextPurchase may make it report a purchase or an owned item.
 * Answers go to the listeners on the main thread, after the call returns, as the service does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static int nextResponseCode = BillingResponseCode.USER_CANCELED;
    private static Purchase nextPurchase;

    /**
     * Only tests call this. The next billing flow reports responseCode (OK or ITEM_ALREADY_OWNED)
     * with purchase (OK hands it to the PurchasesUpdatedListener), and that client lists it as owned
     * from then on. Flows after that one end unpaid again.
     */
    public static void testNextPurchase(int responseCode, Purchase purchase) {
        nextResponseCode = responseCode;
        nextPurchase = purchase;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        if (ready && SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                if ("pro".equals(sku)) {
                    details.add(SkuDetails.of(sku, SkuType.INAPP));
                }
            }
        }
        BillingResult result = status();
        handler.post(() -> listener.onSkuDetailsResponse(result, details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return status();
        }
        int code = nextResponseCode;
        Purchase purchase = nextPurchase;
        nextResponseCode = BillingResponseCode.USER_CANCELED;
        nextPurchase = null;
        List<Purchase> purchases = null;
        if (purchase != null) {
            owned.add(purchase);
            if (code == BillingResponseCode.OK) {
                purchases = Collections.singletonList(purchase);
            }
        }
        List<Purchase> updated = purchases;
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code, ""), updated));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = status();
        if (ready && (params.getPurchaseToken() == null || params.getPurchaseToken().isEmpty())) {
            result = new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Please provide a valid purchase token.");
        }
        BillingResult answer = result;
        handler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = ready && SkuType.INAPP.equals(skuType) ? new ArrayList<>(owned) : new ArrayList<>();
        BillingResult result = status();
        handler.post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    private BillingResult status() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }
}
