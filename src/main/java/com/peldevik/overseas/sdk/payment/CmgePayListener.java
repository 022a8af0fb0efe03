/*
 * Callback through which a payment's result, as a PayCallbackInfo, is handed back to the caller.
 */
package com.peldevik.overseas.sdk.payment;

import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;

/**
 * Receives the outcome of a payment.
 */
public interface CmgePayListener {

	void onPayFinish(PayCallbackInfo info);
}
