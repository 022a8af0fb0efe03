/*
 * Builds the pay request sent under the name Pay from product, role, server and order ids, an
 * amount, a pay type and an extra string. toJson writes each string only when it is non-null and
 * non-empty, the amount only when it is zero or more, and the pay type only when it is not
 * Integer.MIN_VALUE. extra is written every time. parseJson does nothing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest implements JsonEntity {

    private static final String PAY_NAME    = "Pay";
    private static final String KEY_PRODUCT_ID = "a";
    private static final String KEY_ROLE_ID    = "b";
    private static final String KEY_SERVER_ID  = "c";
    private static final String KEY_ORDER_NO   = "d";
    private static final String KEY_AMOUNT     = "e";
    private static final String KEY_PAY_TYPE   = "f";
    private static final String KEY_EXTRA      = "g";

    private String productId = "";                //计费点id
    private String roleId = "";
    private String serverId = "";                //服务器id
    private String orderNo	= "";
    /**
     * -1 and Integer.MIN_VALUE on the next line mark unset values that toJson leaves out.
     */
    private double amount	  	= -1d;
    private int payType			= Integer.MIN_VALUE;
    private String extra = "";


    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();
            if (productId != null && !"".equals(productId)) {
                result.put(KEY_PRODUCT_ID, productId);
            }
            if (roleId != null && !"".equals(roleId)) {
                result.put(KEY_ROLE_ID, roleId);
            }
            if (serverId != null && !"".equals(serverId)) {
                result.put(KEY_SERVER_ID, serverId);
            }
            if (orderNo != null && !"".equals(orderNo)) {
                result.put(KEY_ORDER_NO, orderNo);
            }
            // Example: amount 0 is sent and amount -1 is dropped; with payType 51 and all strings
            // empty the result has keys e, f and g.
            if(amount >= 0) {
                result.put(KEY_AMOUNT, amount);
            }
            if(payType != Integer.MIN_VALUE) {
                result.put(KEY_PAY_TYPE, payType);
            }
            // Written without a check, so an empty extra is still sent as an empty string; if
            // setExtra stored null, org.json's put removes the key instead.
            result.put(KEY_EXTRA, extra);
        } catch (JSONException e) {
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
        return PAY_NAME;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
