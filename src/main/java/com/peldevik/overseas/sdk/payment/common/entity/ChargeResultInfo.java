/*
 * Carries the outcome of one charge: order id, item name and description, notify URL, state,
 * result code and message. Values come from the setters or from parseJson, which reads
 * single-letter keys. A missing string becomes empty, and a missing result code becomes
 * Integer.MIN_VALUE. toJson and getKey both return null, so it is never written out as JSON.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeResultInfo implements JsonEntity {
    private final String itemNameKey    = "a";
    private final String resultCodeKey  = "b";
    private final String itemDescKey    = "c";
    private final String orderIdKey     = "d";
    private final String notifyUrlKey   = "l";
    private final String stateKey       = "m";
    private final String messageKey     = "n";

    private String orderId              = "";                                       //订单号
    private String itemName             = "";                                       //计费点名称
    private String itemDesc             = "";                                       //计费点描述
    private String notifyUrl            = "";                                       //通知url
    private String state                = "";                                       //充值结果标识
    /**
     * Integer.MIN_VALUE marks that no code was received, so a real code of 0 can be told apart
     * from an absent one.
     */
    private int resultCode              = Integer.MIN_VALUE;                        //错误码
    private String message              = "";                                       //错误码信息

    @Override
    public JSONObject toJson() {
        return null;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                // Reads run in a fixed order; if one getString throws, the fields before it are
                // already overwritten and those after it keep their previous values.
                orderId = jsonObj.isNull(orderIdKey) ? "" : jsonObj.getString(orderIdKey);
                itemName = jsonObj.isNull(itemNameKey) ? "" : jsonObj.getString(itemNameKey);
                // optInt gives 0 for a present but non-numeric value, so only a missing or null
                // key yields MIN_VALUE; e.g. {"b":"x"} sets resultCode to 0.
                resultCode = jsonObj.isNull(resultCodeKey) ? Integer.MIN_VALUE : jsonObj.optInt(resultCodeKey);
                itemDesc = jsonObj.isNull(itemDescKey) ? "" : jsonObj.getString(itemDescKey);
                notifyUrl = jsonObj.isNull(notifyUrlKey) ? "" : jsonObj.getString(notifyUrlKey);
                state = jsonObj.isNull(stateKey) ? "" : jsonObj.getString(stateKey);
                message = jsonObj.isNull(messageKey) ? "" : jsonObj.getString(messageKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        // Returns null, so this object has no name of its own to be looked up or wrapped under.
        return null;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getState() {
        return state;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
