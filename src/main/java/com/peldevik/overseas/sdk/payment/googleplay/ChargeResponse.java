/*
 * Reads the reply's ChargeResp object, taking orderId from its "a" entry and handing the same
 * object to OrderInfo, which looks for its nested "j" entry.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

public class ChargeResponse implements JsonEntity{
	private static final String KEY_CHARGE_RESP = "ChargeResp";
	
	/** 订单号 */
	private static final String KEY_ORDER_ID = "a";
	
	/** 支付详细信息 */
	public OrderInfo detail;
	
	/** 订单号 */
	public String orderId;

	public ChargeResponse() {
		// Fields start empty rather than null, so a reply with no ChargeResp leaves an empty order
		// id and an empty detail.
		orderId = "";
		detail = new OrderInfo();
	}
	
	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			JSONObject resp = json.optJSONObject(KEY_CHARGE_RESP);
			if (resp != null) {
				orderId = resp.optString(KEY_ORDER_ID, "");
				detail.parseJson(resp);
			}
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public String getKey() {
		return KEY_CHARGE_RESP;
	}
}
