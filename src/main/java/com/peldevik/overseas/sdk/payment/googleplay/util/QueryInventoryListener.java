/*
 * Single-method callback that receives the result and the inventory of an inventory query.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Told on the UI thread how IabHelper.queryInventoryAsync went; inventory is null on failure. */
public interface QueryInventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
