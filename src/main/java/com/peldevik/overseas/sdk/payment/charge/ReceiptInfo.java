/*
 * Reads a receipt id from the receipt sub-object of whatever object it is given; ChargeResponse
 * passes its already-unwrapped inner object. A missing sub-object or id leaves receiptId as the
 * empty string.
 */
package com.peldevik.overseas.sdk.payment.charge;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

public class ReceiptInfo implements JsonEntity {
    private static final String RECEIPT_KEY    = "r";
    private static final String RECEIPT_ID_KEY = "a";
    public String receiptId                    = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            jsonObj = jsonObj.optJSONObject(RECEIPT_KEY);

            if (jsonObj != null) {
                receiptId = jsonObj.optString(RECEIPT_ID_KEY, "");
            }
        }
    }

    @Override
    public String getKey() {
        return RECEIPT_KEY;
    }

}
