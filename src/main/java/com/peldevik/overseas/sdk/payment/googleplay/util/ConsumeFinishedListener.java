/*
 * Callback paired with IabHelper.consumeAsync; the IabResult's response code is 0 only when the
 * consume succeeded.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Told on the UI thread whether IabHelper.consumeAsync consumed the purchase. */
public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
