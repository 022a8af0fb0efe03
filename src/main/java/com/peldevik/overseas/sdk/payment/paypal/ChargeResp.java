/*
 * Reads a Paypal charge reply: parseJson finds the nested object under CHARGE_RESP_KEY, takes the
 * order id from it and passes that same nested object to OrderInfo for the pay URL. It only reads,
 * so toJson yields null.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

/**
 * Paypal charge 充值回复实体类
 * 扩展字段{@link JsonEntity}
 */
public class ChargeResp implements JsonEntity {
    private static final String ORDER_ID_KEY = "a";
    private static final String CHARGE_RESP_KEY = "ChargeResp";

    public String orderId = "";
    public OrderInfo orderInfo = new OrderInfo();

    /**
     * 无需上传数据
     *
     * @return 始终为null
     */
    @Override
    public JSONObject toJson() {
        return null;
    }


    /**
     * 从服务通知的JSONObject对象中获取ChargeResp字段内容
     *
     * @param data 服务器返回的JSONObject对象
     */
    @Override
    public void parseJson(JSONObject data) {
        if (null != data) {
            JSONObject chargeRespObj = data.optJSONObject(CHARGE_RESP_KEY);
            if (null != chargeRespObj) {
                // A missing id key gives an empty string; if the nested object is absent, both
                // fields keep their earlier values.
                this.orderId = chargeRespObj.optString(ORDER_ID_KEY, "");
                this.orderInfo.parseJson(chargeRespObj);
            }
        }
    }

    @Override
    public String getKey() {
        return CHARGE_RESP_KEY;
    }
}
