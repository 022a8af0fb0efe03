/*
 * Callback interface for the end of a purchase flow, whether it succeeded or failed.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Told how a purchase flow ended; purchase is the verified purchase on success, else null. */
public interface PurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
