package com.peldevik.overseas.sdk.payment.paypal;

import com.peldevik.overseas.sdk.common.session.ApiResponse2;

import org.json.JSONObject;

public class ChargeRespResult extends ApiResponse2 {
    public ChargeResp chargeResp = new ChargeResp();

    @Override
    public void parseJson(JSONObject data) {
        if (null != data) {
            super.parseJson(data);
            this.chargeResp.parseJson(data);
        }
    }

}
