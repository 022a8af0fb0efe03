/*
 * Holds registration data from the object nested under UserRegResp: the account, a timestamp and a
 * signature, each left empty or 0 when absent.
 */
package com.peldevik.overseas.sdk.login.response;

import com.peldevik.overseas.sdk.common.session.JsonEntity;

import org.json.JSONObject;

public class UserRegResp  implements JsonEntity {

	private final String RESP_TAG = "UserRegResp";

	private final String accountKey = "a";
	private final String timestampKey = "b";
	private final String signKey = "c";

	public String account = "";
	public long timestamp = 0L;
	public String sign = "";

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
				account = obj.optString(accountKey, "");
				timestamp = obj.optLong(timestampKey, 0L);
				sign = obj.optString(signKey, "");
			}
		}
	}

}
