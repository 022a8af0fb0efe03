package com.peldevik.overseas.sdk.payment.googleplay;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.session.ApiResponse2;

public class ChargeResult extends ApiResponse2{
	public ChargeResponse chargeResp;

	public ChargeResult() {
		chargeResp = new ChargeResponse();
	}

	/**
	 * Base fields and ChargeResp are read from the same top-level object. A null json leaves every
	 * default in place.
	 */
	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			super.parseJson(json);
			chargeResp.parseJson(json);
		}
	}
	
	
}
