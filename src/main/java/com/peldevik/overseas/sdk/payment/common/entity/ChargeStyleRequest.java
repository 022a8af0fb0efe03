/*
 * Builds the request for a charge style query from server, role and fee point ids plus an amount.
 * toJson writes each string only when it is non-null and non-empty. It writes the amount only when
 * it is zero or more, so the default of -1 keeps it out. parseJson does nothing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeStyleRequest implements JsonEntity {

    private static final String KEY_SERVER_ID   = "a";
    private static final String KEY_ROLE_ID     = "b";
    private static final String KEY_FEE_POINT_ID= "c";
    private static final String KEY_MONEY		= "d";

    private String serverId = "";                //服务器id
    private String roleId = "";
    private String feePointId = "";
    /**
     * -1 marks an unset amount; any value below zero is left out of the request.
     */
    private double money 	  = -1d;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setFeePointId(String feePointId) {
        this.feePointId = feePointId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            if (serverId != null && !"".equals(serverId)) {
                result.put(KEY_SERVER_ID, serverId);
            }
            if (roleId != null && !"".equals(roleId)) {
                result.put(KEY_ROLE_ID, roleId);
            }
            if (feePointId != null && !"".equals(feePointId)) {
                result.put(KEY_FEE_POINT_ID, feePointId);
            }
            // Example: money 0 is still sent, while -0.5 is dropped just like the default.
            if(money >= 0) {
                result.put(KEY_MONEY, money);
            }
        } catch (JSONException e) {
            // A JSON error discards the partly built object and returns null.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
    }

    @Override
    public String getKey() {
        return "ChargeStyle";
    }

    @Override
    public String toString() {
        return "ChargeStyle [serverId=" + serverId + ", roleId=" + roleId
                + ", feePointId=" + feePointId + ",money=" + money + "]";
    }

}
