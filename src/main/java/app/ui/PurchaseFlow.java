/*
 * Receives the answer to a Play Billing SKU details query and opens the purchase screen from it.
 * It returns after logging on any non-OK response code, and returns silently on a null or empty
 * list. Otherwise it builds BillingFlowParams for each returned SkuDetails, in list order, and
 * launches the billing flow on the stored activity with the stored client.
 */
package app.ui;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorriza.tasbihdigital.BillingActivity;

import java.util.List;

public final class PurchaseFlow implements SkuDetailsResponseListener {

    public final BillingActivity activity;

    public final BillingClient billingClient;

    public PurchaseFlow(BillingActivity activity, BillingClient billingClient) {
        this.activity = activity;
        this.billingClient = billingClient;
    }

    public final void onSkuDetailsResponse(
            BillingResult billingResult,
            List skuDetailsList) {

        int responseCode = billingResult.getResponseCode();

        Log.d(
                activity.TAG,
                "querySkuDetailsAsync billing response: " + Integer.valueOf(
                        responseCode));

        // Other response codes are only logged above; no flow is started.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            return;
        }

        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            return;
        }

        // The raw list is treated as SkuDetails entries; each element is used as one.
        List<SkuDetails> listSkuDetails = skuDetailsList;
        for (SkuDetails skuDetails : listSkuDetails) {
            Log.d(activity.TAG, "skuDetailsList : " + skuDetailsList);

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            // One billing flow is launched per list entry, so a list with two entries launches
            // twice.
            billingClient.launchBillingFlow(
                    activity, flowParams);
        }
    }

}
