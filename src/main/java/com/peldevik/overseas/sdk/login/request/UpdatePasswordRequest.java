/*
 * Builds the JSON body for a password-change request, keyed by TYPE_NAME, holding the user name,
 * old password and new password under keys a, b and c; parseJson does nothing.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for update password.
 */
public class UpdatePasswordRequest implements JsonEntity {

    public static final String TYPE_NAME = "UpdatePwd";

    private final String jsonKeyOne = "a";
    private final String jsonKeyTwo = "b";
    private final String jsonKeyThree = "c";
    
    /**
     * User name of the account.
     */
    private String userName = "";
    
    /**
     * Old password.
     */
    private String oldPassword = "";
    
    /**
     * New password.
     */
    private String newPassword = "";
    

    public UpdatePasswordRequest(String userName, String oldPassword, String newPassword) {
        this.userName = userName;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
        	// All three fields are written without an empty check, so an empty string is sent as
        	// "". JSONObject.put with a null value removes the key, so a null field is simply
        	// absent.
        	jsonObject.put(jsonKeyOne, userName);
        	jsonObject.put(jsonKeyTwo, oldPassword);
        	jsonObject.put(jsonKeyThree, newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException yields null instead of a partly filled object.
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    public void parseJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return TYPE_NAME;
    }
}
