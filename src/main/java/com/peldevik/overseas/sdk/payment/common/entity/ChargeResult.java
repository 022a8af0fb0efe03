/*
 * Reads the result of a charge call: order number, payment URL and remark, each from a
 * single-letter key of the object it is given. A missing order number becomes the empty string,
 * while a missing URL or remark stays null, so callers must check those two for null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResult implements JsonEntity{

    public static final String KEY_ORDER_NO = "a";
    public static final String KEY_PAYMENT_URL = "j";
    public static final String KEY_REMARK = "k";

    private String orderNo;
    private String paymentUrl;
    private String remark;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                // If one getString throws, the fields read before it are already set and the later
                // ones keep their earlier values.
                orderNo = jsonObj.isNull(KEY_ORDER_NO) ? "" : jsonObj.getString(KEY_ORDER_NO);
                paymentUrl = jsonObj.isNull(KEY_PAYMENT_URL) ? null : jsonObj.getString(KEY_PAYMENT_URL);
                remark = jsonObj.isNull(KEY_REMARK) ? null : jsonObj.getString(KEY_REMARK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "ChargeResp";
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getRemark() {
        return remark;
    }

}
