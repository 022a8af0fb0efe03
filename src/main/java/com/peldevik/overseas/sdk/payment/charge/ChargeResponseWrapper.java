/*
 * Combines the common reply fields read by BaseResponse with the charge-specific body. parseJson
 * gives the same top-level object to both, and a null object leaves both untouched.
 */
package com.peldevik.overseas.sdk.payment.charge;

import com.peldevik.overseas.sdk.common.session.BaseResponse;

import org.json.JSONObject;

public class ChargeResponseWrapper extends BaseResponse {

    public ChargeResponse chargeResponse;

    public ChargeResponseWrapper() {
        super();
        chargeResponse = new ChargeResponse();
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            super.parseJson(jsonObj);
            chargeResponse.parseJson(jsonObj);
        }
    }

}
