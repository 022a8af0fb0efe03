/*
 * Plain holder for the outcome handed back after a payment: a status code to compare against the
 * two constants, plus a description, fee point id and amount.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/**
 * 支付回调对象
 *
 */
public class PayCallbackInfo {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILURE = -1;

	/**
	 * 支付状态
	 *
	 * @see #STATUS_SUCCESS
	 * @see #STATUS_FAILURE
	 */
	public int statusCode;
	public String desc;

	public String feePointId;
	public double money;

	@Override
	public String toString() {
		return "PaymentCallbackInfo [" +
				"statusCode=" + statusCode +
				",desc=" + desc +
				",feePointId=" + feePointId +
				",money=" + money + "]";
	}
}
