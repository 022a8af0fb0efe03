/*
 * Holds the order id, payload and signature read from the "j" object under the keys "a", "b" and
 * "c". PurchaseQueryTask copies the signature into the activity's publicKey and the payload into
 * its payload.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

public class OrderInfo implements JsonEntity {
	private static final String KEY_ROOT = "j";
	
	/** 订单号 */
	private static final String KEY_ORDER_ID = "a";
	
	private static final String KEY_PAYLOAD = "b";
	
	private static final String KEY_SIGNATURE = "c";
	
	/** 订单号 */
	public String orderId;
	
	public String payload;
	
	public String signature;
	
	public OrderInfo() {
		// Each field starts as an empty string, and a missing key also falls back to an empty
		// string.
		orderId = "";
		payload = "";
		signature = "";
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			JSONObject info = json.optJSONObject(KEY_ROOT);
			if (info != null) {
				this.orderId = info.optString(KEY_ORDER_ID, "");
				this.payload = info.optString(KEY_PAYLOAD, "");
				this.signature = info.optString(KEY_SIGNATURE, "");
			}
		}
	}
	
	@Override
	public JSONObject toJson() {
		return null;
	}
	
	@Override
	public String getKey() {
		return KEY_ROOT;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPayload() {
		return payload;
	}

	public String getSignature() {
		return signature;
	}
}
