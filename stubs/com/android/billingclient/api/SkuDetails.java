/*
 * Stand-in for the Google Play Billing Library 4.x SkuDetails (billing service): a product's
 * details as JSON.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    static SkuDetails of(String sku, String type) {
        try {
            return new SkuDetails(new JSONObject().put("productId", sku).put("type", type).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
