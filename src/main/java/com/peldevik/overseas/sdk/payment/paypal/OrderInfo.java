/*
 * Holds the pay URL of a charge reply; parseJson reads it from the nested object under ORDER_KEY
 * inside whatever object it is given, which ChargeResp passes as its own charge block.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

/**
 * Paypal charge 充值回复 订单确认实体类
 * 扩展字段{@link JsonEntity}
 */
public class OrderInfo implements JsonEntity {
    private static final String PAY_URL_KEY = "a";
    private static final String ORDER_KEY = "o";

    public String payUrl = "";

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
     * 从服务通知的JSONObject对象中获取订单字段内容
     *
     * @param data 服务器返回的JSONObject对象
     */
    @Override
    public void parseJson(JSONObject data) {
        if (null != data) {
            JSONObject orderObj = data.optJSONObject(ORDER_KEY);
            if (null != orderObj) {
                // An absent URL key gives an empty string; an absent order object leaves payUrl
                // unchanged.
                this.payUrl = orderObj.optString(PAY_URL_KEY, "");
            }
        }
    }

    @Override
    public String getKey() {
        return ORDER_KEY;
    }
}
