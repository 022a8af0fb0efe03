/*
 * Parses the purchase JSON once, at construction. It keeps the raw text and the signature for
 * later checks, and pulls out the fields callers need.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase as the billing service reported it (INAPP_PURCHASE_DATA) with its signature. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        // Malformed JSON throws JSONException here, before any field is set.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // optString gives an empty string instead of null when a key is absent, so a missing
        // orderId, developerPayload or purchaseToken reads as empty.
        this.orderId = json.optString("orderId");
        // productId is required: getString throws JSONException when it is absent, so every
        // Purchase has the sku that Inventory keys on.
        this.sku = json.getString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    /** The purchase token consumePurchase needs. */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
