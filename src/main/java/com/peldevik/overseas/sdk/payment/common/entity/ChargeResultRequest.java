/*
 * Collects the fields of a payment outcome through setters and turns them into a JSON object with
 * one-letter keys. getKey gives the name the object is sent under, and toJson writes only the
 * fields that hold a value. All fields start empty, so a fresh object yields an empty JSON object.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment result reported to the server under the key "ChargeResult". Fields that are null or ""
 * (and an unset payType) are left out of the JSON.
 */
public class ChargeResultRequest implements JsonEntity {

    private static final String CHARGE_RESULT_NAME = "ChargeResult";
    /**
     * These one-letter strings are the names written into the JSON; changing one changes what the
     * receiver gets.
     */
    private static final String KEY_ORDER_ID          = "a";
    private static final String KEY_PAY_TYPE          = "b";
    private static final String KEY_RESULT_CODE       = "c";
    private static final String KEY_STATUS            = "d";
    private static final String KEY_DESC              = "e";
    private static final String KEY_DEVELOPER_PAYLOAD = "f";
    private static final String KEY_RESPONSE_CODE     = "g";
    private static final String KEY_RESULT_DATA       = "h";

    /**
     * Every string field starts as "", which toJson treats like null, so setting a field to "" or
     * null removes it from the JSON again.
     */
    private String orderId = "";
    /**
     * Integer.MIN_VALUE marks payType as unset.
     */
    private int payType = Integer.MIN_VALUE;
    /**
     * "0" paid, "-1" failed.
     */
    private String resultCode = "";
    private String status = "";
    private String desc = "";
    private String developerPayload = "";
    private String responseCode = "";
    private String resultData = "";

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    /**
     * Returns null when building the JSON fails.
     */
    @Override
    public JSONObject toJson() {
        // Stays null if building fails, so callers must check the return value.
        JSONObject result = null;
        try {
            result = new JSONObject();
            if (orderId != null && !"".equals(orderId)) {
                result.put(KEY_ORDER_ID, orderId);
            }
            // The sentinel, rather than 0, marks the unset state, so a real pay type of 0 is still
            // sent; example: setPayType(0) writes "b":0, while never calling it writes no "b".
            if (payType != Integer.MIN_VALUE) {
                result.put(KEY_PAY_TYPE, payType);
            }
            if (resultCode != null && !"".equals(resultCode)) {
                result.put(KEY_RESULT_CODE, resultCode);
            }
            if (status != null && !"".equals(status)) {
                result.put(KEY_STATUS, status);
            }
            if (desc != null && !"".equals(desc)) {
                result.put(KEY_DESC, desc);
            }
            if (developerPayload != null && !"".equals(developerPayload)) {
                result.put(KEY_DEVELOPER_PAYLOAD, developerPayload);
            }
            if (responseCode != null && !"".equals(responseCode)) {
                result.put(KEY_RESPONSE_CODE, responseCode);
            }
            if (resultData != null && !"".equals(resultData)) {
                result.put(KEY_RESULT_DATA, resultData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The partly filled object is discarded, so a failure never returns half the fields.
            result = null;
        }
        return result;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {

    }

    @Override
    public String getKey() {
        return CHARGE_RESULT_NAME;
    }

}
