/*
 * Builds the outgoing charge request from server, role, fee point and extra strings set by the
 * caller. toJson writes each one under its single-letter key only when it is non-null and
 * non-empty, so unset fields are absent rather than empty. parseJson does nothing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeRequest implements JsonEntity{

    private static final String KEY_SERVER_ID   = "a";
    private static final String KEY_ROLE_ID     = "b";
    private static final String KEY_FEE_POINT_ID= "c";
    private static final String KEY_EXTRA       = "d";

    private String serverId                 = "";                //服务器id
    private String roleId                   = "";
    private String feePointId               = "";         //计费点id
    private String extra                    = "";

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }


    public void setFeePointId(String feePointId) {
        this.feePointId = feePointId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            // Example: serverId "s1" with everything else empty gives {"a":"s1"}; with every field
            // empty the result is {}, not null.
            if (serverId != null && !"".equals(serverId)) {
                result.put(KEY_SERVER_ID, serverId);
            }
            if (roleId != null && !"".equals(roleId)) {
                result.put(KEY_ROLE_ID, roleId);
            }
            if (feePointId != null && !"".equals(feePointId)) {
                result.put(KEY_FEE_POINT_ID, feePointId);
            }
            if( extra != null && !"".equals(extra)) {
                result.put(KEY_EXTRA, extra);
            }
        } catch (JSONException e) {
            // On a JSON error the partly built object is dropped and null is returned, so callers
            // must handle null.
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
        return "Charge";
    }


}
