/*
 * Builds the JSON body for a login request, keyed by TYPE_NAME, from a user name, password and
 * login type under keys a, b and c; parseJson does nothing.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for login.
 */
public class UserLoginRequest implements JsonEntity {

    public static final String TYPE_NAME = "UserLogin";

    private final String jsonKeyOne = "a";
    private final String jsonKeyTwo = "b";
    private final String jsonKeyThree = "c";
    
    /**
     * User name of the account.
     */
    private String userName = "";
    
    /**
     * Password.
     */
    private String password = "";
    
    /**
     * Login Type.
     */
    private int loginType = Integer.MIN_VALUE;

    public UserLoginRequest(String userName, String password, int loginType) {
        this.userName = userName;
        this.password = password;
        this.loginType = loginType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // A null or empty name or password is omitted, and Integer.MIN_VALUE as loginType
            // means unset. For example, ("alice", "", 2) gives {"a":"alice","c":2}.
            if(userName != null && !"".equals(userName))
            	jsonObject.put(jsonKeyOne, userName);
            if(password != null && !"".equals(password))
            	jsonObject.put(jsonKeyTwo, password);
            if(loginType != Integer.MIN_VALUE)
            	jsonObject.put(jsonKeyThree, loginType);
        } catch (JSONException e) {
            e.printStackTrace();
            // If any put throws JSONException, the method returns null rather than a half-filled
            // object.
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
