/*
 * Keeps one sku's listing JSON as given and parses out only its productId, which Inventory uses as
 * the map key.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Store listing of a sku, one DETAILS_LIST entry of getSkuDetails. */
public class SkuDetails {
    private final String sku;
    private final String json;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        // Throws JSONException when the JSON is malformed or productId is missing.
        this.sku = new JSONObject(json).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
