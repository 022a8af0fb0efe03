/*
 * Builds a card charge request from four strings given to the constructor: card number, password,
 * type and amount. toJson writes each under its own single-letter key only when it is non-null and
 * non-empty. getKey gives the request name from CHARGE_TYPE. There are no setters, and parseJson
 * does nothing.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardIngameChargeRequest implements JsonEntity {

    public static final String CHARGE_TYPE = "MyCardIngameCharge";
    private final String cardNoKey = "a";
    private final String cardPasswordKey = "b";
    private final String cardTypeKey = "c";
    private final String cardAmountKey = "d";
    private String cardNo = "";
    private String cardPassword = "";
    private String cardType = "";
    private String cardAmount = "";

    public MyCardIngameChargeRequest(String cardNo, String cardPassword, String cardType, String cardAmount) {
        this.cardNo = cardNo;
        this.cardPassword = cardPassword;
        this.cardType = cardType;
        this.cardAmount = cardAmount;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = null;
        try {
            result = new JSONObject();

            if (cardNo != null && !"".equals(cardNo)) {
                result.put(cardNoKey, cardNo);
            }

            if (cardPassword != null && !"".equals(cardPassword)) {
                result.put(cardPasswordKey, cardPassword);
            }

            if (cardType != null && !"".equals(cardType)) {
                result.put(cardTypeKey, cardType);
            }

            // The amount is a string, sent as given with no numeric check. An empty amount is left
            // out, e.g. ("123","pw","t","") gives keys a, b and c only.
            if (cardAmount != null && !"".equals(cardAmount)) {
                result.put(cardAmountKey, cardAmount);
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
        return CHARGE_TYPE;
    }

}
