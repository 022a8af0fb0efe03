/*
 * Parses a charge reply: the base fields through BaseResponse, then the ChargeResp block from the
 * same object; null input changes nothing.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import com.peldevik.overseas.sdk.common.session.BaseResponse;

import org.json.JSONObject;

public class ChargeRespResult extends BaseResponse {
    public ChargeResp chargeResp = new ChargeResp();

    @Override
    public void parseJson(JSONObject data) {
        if (null != data) {
            super.parseJson(data);
            this.chargeResp.parseJson(data);
        }
    }

}
