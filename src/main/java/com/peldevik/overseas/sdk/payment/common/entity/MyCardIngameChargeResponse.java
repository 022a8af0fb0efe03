/*
 * Reads a card charge reply from the object nested under RESPONSE_NAME, taking a card id and a
 * result code. A missing inner object or key leaves cardId empty and resultCode at
 * Integer.MIN_VALUE.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

public class MyCardIngameChargeResponse implements JsonEntity {

    public static final String RESPONSE_NAME = "MyCardIngameChargeResp";
    private final String responseKey = "a";
    private final String codeKey = "b";
    public String cardId = "";
    public int resultCode = Integer.MIN_VALUE;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            // The cast requires the value under this key to be an object; any other type throws
            // ClassCastException.
            JSONObject obj = (JSONObject) jsonObj.opt(getKey());
            if (obj != null) {
                cardId = obj.optString(responseKey, "");
                resultCode = obj.optInt(codeKey, Integer.MIN_VALUE);
            }
        }
    }

    @Override
    public String getKey() {
        return RESPONSE_NAME;
    }

}
