/*
 * Holds the account name the server generated, read from key a of the object nested under
 * GenerateAccountResp.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

public class GenerateAccountResp  implements JsonEntity {

	private static final String RESP_TAG = "GenerateAccountResp";
	public static final String ACCOUNT_KEY = "a";

	public String account = "";

	@Override
	public String getKey() {
		return RESP_TAG;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			JSONObject obj = (JSONObject) jo.opt(getKey());
			if(obj != null) {
				// account stays empty when the nested object or the key is absent.
				account = obj.optString(ACCOUNT_KEY, "");
			}
		}
	}

}
