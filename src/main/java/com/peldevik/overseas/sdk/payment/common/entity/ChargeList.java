/*
 * Holds one payment method entry read from a server object with single-letter keys. parseJson
 * fills every field, turning JSON null or missing keys into 0 or the empty string, and the getters
 * expose the values. setPayment sets only the id and name, for entries built by hand. toJson
 * returns null, so nothing is serialized.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

public class ChargeList implements JsonEntity{

    private static final String KEY_PAYMENT_ID = "a";
    private static final String KEY_PAYMENT_NAME = "b";
    private static final String KEY_HELP_INFO = "c";
    private static final String KEY_TYPE = "d";
    private static final String KEY_FEE_CODE = "e";
    private static final String KEY_EXTRA = "g";
    private static final String KEY_HALO_APPID = "l";

    private int paymentId;                          //支付方式id
    private String paymentName;                     //支付方式名称 
    private String helpInfo;                        //帮助信息
    private int type;                               //支付方式类型
    private String feeCode;                         //计费代码
    private String extra = "";
    private String haloAppid = "";                  //halo平台app

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * The other fields keep their current values, which are null or 0 until parseJson runs; extra
     * and haloAppid start as empty strings.
     */
    public void setPayment(int paymentId, String paymentName) {
        this.paymentId = paymentId;
        this.paymentName = paymentName;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                // isNull is true both for a missing key and for JSON null, so either falls back to
                // the default. optInt also gives 0 for a value that cannot be read as a number,
                // e.g. "abc".
                paymentId = jsonObj.isNull(KEY_PAYMENT_ID) ? 0 : jsonObj.optInt(KEY_PAYMENT_ID);
                paymentName = jsonObj.isNull(KEY_PAYMENT_NAME) ? "" : jsonObj.optString(KEY_PAYMENT_NAME);
                helpInfo = jsonObj.isNull(KEY_HELP_INFO) ? "" : jsonObj.optString(KEY_HELP_INFO);
                type = jsonObj.isNull(KEY_TYPE) ? 0 : jsonObj.optInt(KEY_TYPE);
                feeCode = jsonObj.isNull(KEY_FEE_CODE) ? "" : jsonObj.optString(KEY_FEE_CODE);
                extra = jsonObj.isNull(KEY_EXTRA) ? "" : jsonObj.optString(KEY_EXTRA);
                haloAppid = jsonObj.isNull(KEY_HALO_APPID) ? "" : jsonObj.optString(KEY_HALO_APPID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "chargeLists";
    }

    public String getExtra() {
        return extra;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public int getType() {
        return type;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getHaloAppid() {
        return haloAppid;
    }

    @Override
    public String toString() {
        // Leaves extra out of the text.
        return "ChargeListsResult [paymentId=" + paymentId + ", paymentName="
                + paymentName + ", helpInfo=" + helpInfo + ", type=" + type
                + ", feeCode=" + feeCode + ",haloAppid=" + haloAppid + "]";
    }

}
