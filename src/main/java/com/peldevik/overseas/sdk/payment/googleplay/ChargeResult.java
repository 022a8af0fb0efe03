/*
 * Parses a charge reply in two passes over one root object: BaseResponse reads its part, then
 * chargeResp looks for ChargeResp.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import org.json.JSONObject;

import com.peldevik.overseas.sdk.common.session.BaseResponse;

public class ChargeResult extends BaseResponse{
	public ChargeResponse chargeResp;

	public ChargeResult() {
		chargeResp = new ChargeResponse();
	}

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			super.parseJson(json);
			chargeResp.parseJson(json);
		}
	}
	
	
}
