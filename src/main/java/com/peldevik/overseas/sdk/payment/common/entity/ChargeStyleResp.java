/*
 * Reads a charge style reply holding help text under one key and the charge list under another,
 * both as strings. A missing help text becomes empty, but a missing charge list becomes null, so
 * check for null before using it. toJson returns null.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleResp implements JsonEntity {

    public static final String KEY_HELP_INFO   = "a";
    public static final String KEY_CHARGE_LISTS= "b";

    private String helpInfo = "";
    private String chargeLists = "";

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            try {
                helpInfo = jsonObj.isNull(KEY_HELP_INFO) ? "" : jsonObj.getString(KEY_HELP_INFO);
                // The list is kept as one raw string and is not split into entries here.
                chargeLists = jsonObj.isNull(KEY_CHARGE_LISTS) ? null : jsonObj.getString(KEY_CHARGE_LISTS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "ChargeStyleResp";
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public String getChargeLists() {
        return chargeLists;
    }

    @Override
    public String toString() {
        return "ChargeStyleRespResult [helpInfo=" + helpInfo
                + ", chargeLists=" + chargeLists +  "]";
    }

}
