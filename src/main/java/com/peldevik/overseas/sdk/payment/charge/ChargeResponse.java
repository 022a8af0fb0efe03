/*
 * Reads a charge reply. parseJson finds the object nested under the response key and takes its
 * code string. It then hands that same inner object to ReceiptInfo. toJson returns null, so
 * nothing is serialized.
 */
package com.peldevik.overseas.sdk.payment.charge;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

public class ChargeResponse implements JsonEntity {
    private static final String RESPONSE_KEY = "ChargeResp";
    private static final String CODE_KEY     = "a";
    public String code                       = "";
    public ReceiptInfo receipt               = new ReceiptInfo();

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            jsonObj = jsonObj.optJSONObject(RESPONSE_KEY);
            if (jsonObj != null) {
                code = jsonObj.optString(CODE_KEY, "");
                // The receipt gets the inner object, not the outer reply, so its key is looked up
                // one level down.
                receipt.parseJson(jsonObj);
            }
        }
    }

    @Override
    public String getKey() {
        return RESPONSE_KEY;
    }
}
