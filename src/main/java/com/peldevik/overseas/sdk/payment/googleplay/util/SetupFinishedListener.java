/*
 * Single-method callback that reports the result of billing setup to its caller.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

/** Told on the UI thread whether IabHelper.startSetup could reach a billing service that supports in-app items. */
public interface SetupFinishedListener {
    void onSetupFinished(IabResult result);
}
