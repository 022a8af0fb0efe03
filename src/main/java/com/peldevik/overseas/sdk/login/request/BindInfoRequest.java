/*
 * Builds the JSON body for a bind-info request, keyed by TYPE_NAME, from an account, a value, an
 * extra value and an integer code. toJson writes only the fields that are set, under keys a to d,
 * and parseJson does nothing.
 */
package com.peldevik.overseas.sdk.login.request;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BindInfoRequest implements JsonEntity {

    public static final String TYPE_NAME = "BindInfo";

	public static final int VALUE_ONE = 1;
    
	public static final int VALUE_TWO = 2;
	
	public static final int BIND_EMAIL = 3;
	
	public static final int FIND_PASSWORD_BY_EMAIL = 5;
	
	public static final int VALUE_435 = 435;
    private final String jsonKeyOne = "a";
    private final String jsonKeyTwo = "b";
    private final String jsonKeyThree = "c";
    private final String jsonKeyFour = "d";
    
    /**
     * Bind account name.
     */
    public String bindAccount = "";
    
    /**
     * Bound value.
     */
    public String bindValue = "";
    
    /**
     * Extra value.
     */
    public String bindExtra = "";

    /**
     * Bind code.
     */
    public int bindCode = Integer.MIN_VALUE;

    public BindInfoRequest(String bindAccount, String bindValue, String bindExtra, int bindCode) {
        this.bindAccount = bindAccount;
        this.bindValue = bindValue;
        this.bindExtra = bindExtra;
        this.bindCode = bindCode;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Null or empty strings are left out rather than written as empty values. For example,
            // account "u1" with an empty value and extra and code 3 gives {"a":"u1","d":3}.
            if(bindAccount != null && !"".equals(bindAccount))
        	jsonObject.put(jsonKeyOne, bindAccount);
            if(bindValue != null && !"".equals(bindValue))
            	jsonObject.put(jsonKeyTwo, bindValue);
            if(bindExtra != null && !"".equals(bindExtra))
            	jsonObject.put(jsonKeyThree, bindExtra);
            // Integer.MIN_VALUE marks an unset code, so a code of exactly that value is never
            // sent. Any other int, zero included, is written under key d.
            if(bindCode != Integer.MIN_VALUE)
            	jsonObject.put(jsonKeyFour, bindCode);
            
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException makes toJson return null instead of a partial object, so callers
            // must handle a null body.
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
