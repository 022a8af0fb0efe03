/*
 * Pairs the common reply fields read by BaseResponse with the card charge body. parseJson passes
 * the same top-level object to both, and the body unwraps its own nested part.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.BaseResponse;

import org.json.JSONObject;

public class MyCardIngameChargeResult extends BaseResponse {

    public MyCardIngameChargeResponse response = new MyCardIngameChargeResponse();

    public MyCardIngameChargeResult() {
        super();
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            super.parseJson(jsonObj);
            response.parseJson(jsonObj);
        }
    }

}
