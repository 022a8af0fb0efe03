/*
 * Collects what an inventory query found in two maps keyed by sku: one holds store details and the
 * other holds owned purchases. Code in this package fills it through the package-private add
 * methods, and callers read it by sku.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What queryInventoryAsync found: the owned (unconsumed) purchases and the sku details, by sku. */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() {
    }

    /** Details of sku, or null when the store gave none. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** The unconsumed purchase of sku, or null when the user does not own it. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    List<String> getAllOwnedSkus() {
        // Each call returns a new list, so callers may change it without touching the map. Its
        // order follows the HashMap and is not fixed.
        return new ArrayList<String>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
