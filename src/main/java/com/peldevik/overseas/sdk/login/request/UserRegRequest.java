/*
 * Builds the JSON body for a registration request, keyed by TYPE_NAME, from a user name, password
 * and email under keys a, b and c; parseJson does nothing.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for registration.
 */
public class UserRegRequest implements JsonEntity {

    public static final String TYPE_NAME = "UserReg";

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
     * Email of Account.
     */
    private String email = "";
    

    public UserRegRequest(String userName, String password, String email) {
        this.userName = userName;
        this.password = password;
        this.email = email;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Each field is written only when it is neither null nor empty. So registering without
            // an email, for example ("bob", "p1", ""), yields {"a":"bob","b":"p1"}.
            if(userName != null && !"".equals(userName))
            	jsonObject.put(jsonKeyOne, userName);
            if(password != null && !"".equals(password))
            	jsonObject.put(jsonKeyTwo, password);
            if(email != null && !"".equals(email))
            	jsonObject.put(jsonKeyThree, email);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException makes the method return null rather than a partial object, so
            // callers must be ready for a null body.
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
