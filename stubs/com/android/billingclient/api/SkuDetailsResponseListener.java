/*
 * Stand-in for the Google Play Billing Library 4.x SkuDetailsResponseListener (billing service).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
